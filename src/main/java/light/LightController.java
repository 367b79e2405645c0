package light;

public class LightController {
}
