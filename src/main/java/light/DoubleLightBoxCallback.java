package light;

public class DoubleLightBoxCallback {
}
