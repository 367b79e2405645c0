/*
 * Plain holder for two integer status values, Eth0Status and WlanStatus, read and written only
 * through its accessors.
 */
package com.sydevia.data;

public class WifiRouteInfoEntity {

    private int Eth0Status;

    private int WlanStatus;

    public int getEth0Status() {
        return Eth0Status;
    }

    public int getWlanStatus() {
        return WlanStatus;
    }

    public void setEth0Status(int Eth0Status) {
        this.Eth0Status = Eth0Status;
    }

    public void setWlanStatus(int WlanStatus) {
        this.WlanStatus = WlanStatus;
    }
}
