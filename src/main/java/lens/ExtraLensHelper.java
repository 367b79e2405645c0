package lens;

public class ExtraLensHelper {
}
