// Stands in for the camera SDK's TourState: the state of a PTZ tour.
package com.lib.sdk.bean.tour;

public enum TourState {
    IDLE
}
