package ptzcontract;

import android.os.Message;

import com.lib.MsgContent;

/**
 * The PTZ tour model: reads a channel's tours and sends tour and preset commands to the device,
 * answering each request through the callback handed with it.
 */
public interface PtzControl2 {

    void requestTour(String devSn, int channel, PtzCallback callback);

    void clearCallbacks();

    void sendTourCommand(String devSn, int channel, String command, int preset, int tour, PtzCallback callback);

    void sendPresetCommand(String devSn, int channel, String command, int preset, int tour, int presetIndex,
            PtzCallback callback);

    void setTourEndListener(PtzCallback callback);

    /**
     * The answer to one request: its data on success; on failure the SDK message and content (both
     * null when the answer could not be read) and a text to show.
     */
    interface PtzCallback<T> {
        void onSuccess(T data);

        void onFailed(Message msg, MsgContent ex, String message);
    }
}
