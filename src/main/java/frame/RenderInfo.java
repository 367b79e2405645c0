package frame;

public class RenderInfo {
}
