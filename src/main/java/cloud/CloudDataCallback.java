package cloud;

/**
 * Gets a value the cloud answered. Callers call onSuccess; an implementation overrides onSuccess
 * or onResult.
 */
public interface CloudDataCallback<T> {

    default void onSuccess(T value) {
        onResult(value);
    }

    default void onResult(T value) {
    }
}
