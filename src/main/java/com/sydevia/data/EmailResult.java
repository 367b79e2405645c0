package com.sydevia.data;

/**
 * The answer to a reset link sent by e-mail: the id the link's activation is checked by.
 */
public class EmailResult {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
