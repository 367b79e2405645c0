package lens;

import panorama.LensController;

/**
 * The lenses of a multi-lens camera in the live view: the screen's LensController seen under the
 * name the lens-info callers use.
 */
public class LensManager {

    private final LensController controller;

    public LensManager(LensController controller) {
        this.controller = controller;
    }

    public LensController getController() {
        return controller;
    }

    /** Asks the device for its lenses' zoom info (current lens, channel; -1 the device's own). */
    public void requestLensInfo(String devId, int current, int channel) {
        controller.requestLensInfo(devId, current, channel);
    }
}
