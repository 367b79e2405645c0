package com.sydevia.data.eventbusbean;

/**
 * Event posted with a scanned QR code's text, for the screens that wait for a scan.
 */
public class ScanQrCodeInfo {
    private final String result;

    public ScanQrCodeInfo(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
