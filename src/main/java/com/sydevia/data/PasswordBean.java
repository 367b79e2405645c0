package com.sydevia.data;

import org.json.JSONObject;

/** The login name and password a device hands out (its random account), from their JSON text {"user":…,"pwd":…}. */
public class PasswordBean {

    private String user;
    private String pwd;

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    /** Reads the account from its JSON text; null when the text is not such an object. */
    public static PasswordBean decEncode(String info) {
        if (info == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(info.trim());
            PasswordBean bean = new PasswordBean();
            bean.user = json.optString("user", null);
            bean.pwd = json.optString("pwd", null);
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
