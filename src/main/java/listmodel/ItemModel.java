package listmodel;

/** A list entry the user can select in the list's edit mode, with the text it shows. */
public class ItemModel extends ItemData {

    public boolean selected;
    public String title;

    public ItemModel() {
    }

    public ItemModel(Object data) {
        super(data);
    }
}
