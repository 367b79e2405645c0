// Stands in for the camera SDK's TourBean: one point of a PTZ tour.
package com.lib.sdk.bean.tour;

public class TourBean {
    public int Id;
}
