package preview;

public class PreviewPlayer {
}
