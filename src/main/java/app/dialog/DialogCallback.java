/*
 * Callback reporting either a selected url string or a cancellation.
 */
package app.dialog;

public interface DialogCallback {
    public void onSelected(String url);

    public void onCancel();
}
