package event;

/** Progress of a file download (posted on the EventBus): the file, its state (as DownloadInfo's) and progress 0-100. */
public class DownloadEvent {

    private final String path;
    private final int state;
    private final int progress;

    public DownloadEvent(String path, int state, int progress) {
        this.path = path;
        this.state = state;
        this.progress = progress;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
