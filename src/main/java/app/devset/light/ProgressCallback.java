/*
 * Reports progress as a count against a total, then a final result code.
 */
package app.devset.light;

public interface ProgressCallback {

    void onProgress(int progress, int total, boolean show);

    void onResult(int code, int total, boolean complete);
}
