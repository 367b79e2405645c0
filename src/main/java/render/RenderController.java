package render;

public class RenderController {

    public interface OnFrameInfoListener {
    }
}
