package com.selsavan.pushnotify;

/**
 * Control actions of push messages; toString is the action stored with a message.
 */
public enum MsgEnum {
	ACT_DEVICE_UNINSTALL_CHECK, ACT_FORCE_LOGOUT, ACT_ATTN_BO_NOTIF
}
