package media;

/** Something that plays in a view: it is bound to the view, then started and stopped. */
public interface Playable<T> {
    void start();

    void stop();

    void bind(T view);

    T getView();
}
