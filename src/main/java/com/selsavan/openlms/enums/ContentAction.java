/*
 * Names the actions a dashboard content item can carry for taps.
 */
package com.selsavan.openlms.enums;

public enum ContentAction {

    LMS_LECTURE,LMS_TOPIC,LMS_VIDEO,LIVE_STREAM,ONLINE_TEST,NOTICE_VIEW,APP_SHARE,APP_SHARE_EARN,APP_RATE,NEWS_EVENTS,
    DOWNLOAD_DATA,SHARE_LINKS,
    NO_ACTION


}
