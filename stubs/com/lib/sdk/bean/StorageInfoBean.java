// Stands in for the camera SDK's StorageInfoBean: one disk of the "StorageInfo" answer.
package com.lib.sdk.bean;

import java.util.List;

public class StorageInfoBean {
    public int PartNumber;
    public List<Partition> Partition;

    public static class Partition {
        public int Status;
        public long DirverType;
        public String TotalSpace;
        public String RemainSpace;
    }
}
