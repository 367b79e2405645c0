package com.sydevia.data;

/**
 * The envelope of the app-capabilities answers: a result ({@code ret}, 200 for success) and the
 * capabilities ({@code stat}).
 *
 * @param <T> the capabilities' type
 */
public class BaseCapsBean<T> {

    private int ret;
    private T stat;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public T getStat() {
        return stat;
    }

    public void setStat(T stat) {
        this.stat = stat;
    }
}
