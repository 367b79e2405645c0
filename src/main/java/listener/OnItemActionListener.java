package listener;

/** An action on a list row: what was asked (0 = delete) and the row's index. */
public interface OnItemActionListener {
    int ACTION_DELETE = 0;

    void onItemAction(int action, int pos);
}
