/*
 * Five fixed constants for classifying dashboard content, with no behaviour.
 */
package com.selsavan.openlms.enums;

public enum ContentType {
    SLIDER,BANNER,NOTICE_BOARD, H_SCROLL1,H_SCROLL2
}
