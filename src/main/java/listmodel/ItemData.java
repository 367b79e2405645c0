package listmodel;

/** One entry of a list model: the object it shows (an alarm, a file, a channel). */
public class ItemData {

    private Object data;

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
}
