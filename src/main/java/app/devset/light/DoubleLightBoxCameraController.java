package app.devset.light;

public class DoubleLightBoxCameraController {
}
