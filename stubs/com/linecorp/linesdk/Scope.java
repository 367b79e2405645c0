// Stand-in for the LINE SDK class com.linecorp.linesdk.Scope: a permission asked for at login.
package com.linecorp.linesdk;

public class Scope {

    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");

    private final String code;

    public Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
