package com.sydevia.data;

import java.io.Serializable;

/**
 * The mobile-data access point a 4G device is to use (name, user, password and authentication
 * type), handed over in the set-up QR code.
 */
public class ApnSettingBean implements Serializable {
    private String apn;
    private String userName;
    private String password;
    private int authType;

    public String getApn() {
        return apn;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getAuthType() {
        return authType;
    }
}
