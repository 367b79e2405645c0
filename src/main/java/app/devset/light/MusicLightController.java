package app.devset.light;

public class MusicLightController {
}
