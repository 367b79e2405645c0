package surface;

public class SurfaceWindow {
}
