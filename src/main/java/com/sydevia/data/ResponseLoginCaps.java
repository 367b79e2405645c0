package com.sydevia.data;

import java.util.List;

/**
 * The sign-in part of the app-capabilities answer: {@code thd} lists the other accounts a user
 * may sign in with ("wx", "fb", "ln").
 */
public class ResponseLoginCaps {

    private List<String> thd;

    public List<String> getThd() {
        return thd;
    }

    public void setThd(List<String> thd) {
        this.thd = thd;
    }
}
