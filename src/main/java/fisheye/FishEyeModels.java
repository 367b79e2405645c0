package fisheye;

/**
 * The ways a fish-eye camera can be mounted, by the number the device reports in its parse mask
 * and stores as Camera.FishEye's Secene.
 */
public final class FishEyeModels {

    private FishEyeModels() {
    }

    public static final String[] modelNames = {"Ceiling", "Wall", "Desktop"};
}
