package net.selsavan.eisdigital.util;

import java.util.Date;

public class TimeUtility {

    /**
     * Time from start to end in milliseconds, which is how TestStartService reads it.
     */
    public static long getDurationbwDateInMin(Date start, Date end) {
        return end.getTime() - start.getTime();
    }
}
