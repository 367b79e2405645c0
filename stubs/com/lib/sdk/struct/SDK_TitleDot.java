// Stands in for the camera SDK's SDK_TitleDot struct: a channel title drawn as a dot matrix.
package com.lib.sdk.struct;

public class SDK_TitleDot {
    public short st_0_width;
    public short st_1_height;
    /** One bit per dot, rows of whole bytes. */
    public byte[] st_3_pDotBuf;

    public SDK_TitleDot(int width, int height) {
        st_0_width = (short) width;
        st_1_height = (short) height;
        st_3_pDotBuf = new byte[((width + 7) / 8) * height];
    }
}
