package spinner;

import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

/** Listeners for the item spinners of the settings screens. */
public class SpinnerItemListeners {

    /**
     * Told the item picked in an ExtraSpinner: its place, its text and its value. An
     * implementation overrides any one of the four methods; the spinner calls onItemSelected,
     * which passes on down the list.
     */
    public interface ExtraSpinnerItemListener<T> extends ExtraSpinner.OnExtraSpinnerItemListener<T> {

        @Override
        default void onItemSelected(int position, String name, T value) {
            onExtraSpinnerItem(position, name, value);
        }

        default void onExtraSpinnerItem(int position, String name, T value) {
            onExtraItemSelected(position, name, value);
        }

        default void onExtraItemSelected(int position, String name, T value) {
            onItemClick(position, name, value);
        }

        default void onItemClick(int position, String name, T value) {
        }
    }
}
