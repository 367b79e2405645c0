/*
 * Contract for a channel list screen. It covers a loading indicator, alert and toast messages,
 * access to its list model, fragment activity and context, handling of button check clicks, item
 * list updates, and applying a list model with an optional delay.
 */
package app.view;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ui.controls.ButtonCheck;

import java.util.List;

import listmodel.ItemData;
import listmodel.ListModel;

public interface ChannelListScreen {

    void showLoading();

    void showAlert(String title, String message, String positiveButton);

    void showToast(String message, String positiveButton, String negativeButton);

    ListModel getListModel();

    FragmentActivity getFragment();

    boolean onButtonClick(ButtonCheck buttonCheck, boolean checked);

    void updateItems(List<ItemData> itemDatas, List<ItemData> addItemDatas);

    Context getContext();

    void applyListModel(ListModel listModel, boolean isDelayed);
}
