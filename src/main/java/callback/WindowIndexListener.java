package callback;

import mvp.ResultCallback;

/**
 * The answer to a call reservation request, as the reservation page takes it.
 */
public interface WindowIndexListener<T> extends ResultCallback<T> {
}
