package doorlockscene;

/**
 * The door lock scene page's presenter: it holds no request of its own.
 */
public class ScenePresenterImpl implements ScenePresenter {

    @Override
    public void release() {
    }
}
