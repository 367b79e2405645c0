package light;

public class LightHandler {
}
