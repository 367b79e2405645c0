/*
 * Callback contract for finish, refresh, error and per-position enable changes.
 */
package app.callbacks;

public interface ActionListener {
    void onFinished();

    void onRefresh();

    void onError();

    void onStateChanged(int position, boolean enabled);
}
