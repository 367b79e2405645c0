/*
 * Lets an object report and change whether it is ready.
 */
package app.callback;

public interface ReadyState {
    void setReady(boolean ready);

    boolean isReady();
}
