// Stands in for the camera SDK's PTZTourBean: one tour of the "Uart.PTZTour" config.
package com.lib.sdk.bean.tour;

import java.util.ArrayList;
import java.util.List;

public class PTZTourBean {
    public int Id;
    public List<TourBean> Tour = new ArrayList<>();
}
