package light;

public class SoundLightController {
}
