package render;

public class BaseRender {

    public interface FrameCallback {
    }
}
