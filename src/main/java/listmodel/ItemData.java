package listmodel;

/**
 * One entry of a list model: the object it shows (an alarm, a file, a channel); a file entry also
 * holds its path and the key of its content (FileHashUtils.toKey) once computed.
 */
public class ItemData {

    private Object data;
    private String path;
    private String hash;

    public ItemData() {
    }

    public ItemData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
