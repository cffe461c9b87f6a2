/*
 * Stand-in for the autoimageslider library (com.smarteist.autoimageslider; no registry serves it): the
 * page transformation that the app names.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
