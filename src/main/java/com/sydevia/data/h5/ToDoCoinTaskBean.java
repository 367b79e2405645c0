package com.sydevia.data.h5;

/**
 * A coin task the coin page asks the app to start: its type ({@link TaskEnum}: 1 watch an advert,
 * 2 share a cloud video, 3 play back a cloud video, 4 buy cloud service).
 */
public class ToDoCoinTaskBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
