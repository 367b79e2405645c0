package doorlockscene;

/**
 * The door lock scene page's presenter; the page keeps its choice itself.
 */
public interface ScenePresenter extends mvp.BasePresenter {
}
