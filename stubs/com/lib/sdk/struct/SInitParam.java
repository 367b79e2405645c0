// Stands in for the camera SDK's SInitParam struct: the parameters the SDK starts with.
package com.lib.sdk.struct;

public class SInitParam {
    public int st_0_nAppType;
    /** Language code, zero-padded. */
    public byte[] st_2_language = new byte[32];
}
