package light;

public class LightBoxCallback {
}
