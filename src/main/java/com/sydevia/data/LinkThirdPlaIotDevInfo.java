package com.sydevia.data;

/**
 * One device as handed to a third-party platform's linking page: its name and serial, and either
 * the admin token or the login name and password (encrypted as the page asked).
 */
public class LinkThirdPlaIotDevInfo {
    public String devName;
    public String devId;
    public String u;
    public String p;
    public String adminToken;
}
