// Stands in for the camera SDK's PipHumanDetectInfo: where a picture-in-picture player found
// people. The frame data it reads: an 8-byte header, then a little-endian int count and count
// pairs of little-endian ints (x, y).
package com.lib.sdk.entity;

import android.graphics.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PipHumanDetectInfo {
    private static final int HEADER = 8;

    public Point[] points = new Point[0];

    public void parseInfo(byte[] buf) {
        points = new Point[0];
        if (buf == null || buf.length < HEADER + 4) {
            return;
        }
        ByteBuffer b = ByteBuffer.wrap(buf, HEADER, buf.length - HEADER).order(ByteOrder.LITTLE_ENDIAN);
        int count = b.getInt();
        if (count <= 0 || count > b.remaining() / 8) {
            return;
        }
        Point[] p = new Point[count];
        for (int i = 0; i < count; i++) {
            p[i] = new Point(b.getInt(), b.getInt());
        }
        points = p;
    }
}
