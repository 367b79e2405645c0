package lens;

public class LensPresenter {
}
