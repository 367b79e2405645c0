package com.sydevia.data;

/**
 * The user's cloud storage as the server reports it: the plan's size in GB, the bytes used,
 * whether alarm clips are synced to it (is_sync 2 on, 1 off) and whether the plan expired.
 */
public class CloudInfo {

    private long memory_size;
    private long memory_size_used;
    private int is_sync;
    private int is_expire;

    public long getMemory_size() {
        return memory_size;
    }

    public long getMemory_size_used() {
        return memory_size_used;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public boolean syncIs() {
        return is_sync == 2;
    }

    public boolean expireIs() {
        return is_expire == 1;
    }
}
