/*
 * Stand-in for the autoimageslider library (com.smarteist.autoimageslider; no registry serves it): the
 * indicator animation that the app names.
 */
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    WORM
}
