package lens;

public class LensManager {
}
