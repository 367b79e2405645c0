package app.devset.light;

public class BoxCameraBulbController {
}
