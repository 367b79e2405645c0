package gesture;

public interface ScaleGestureCallback {
}
