package callback;

/** The answer of a queued request (an upload, a config change), as the server's JSON text. */
public interface ConfigResultHandler {
    void onResult(String json);
}
