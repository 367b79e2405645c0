/*
 * Shows a dialog that spans the screen width, with three mutually exclusive direction items and
 * confirm and cancel buttons, and reports the chosen index to an OnDirectionSelectListener when
 * confirm is pressed. The content view is inflated once and cached, so later onCreateView calls
 * reuse it. bindViews routes every click to this fragment, and applyDefaultDirection then marks
 * the current choice. setSelectedDirection can be called before the view exists: it only stores
 * the index, and the items are marked once the view is built.
 */
package com.sydevia.devset.alert.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.base.BaseActivity;
import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;

/**
 * 移动方向选择弹窗
 */
public class DirectionSelectDialog extends BaseDialogFragment implements View.OnClickListener {

    public View contentView;   //弹窗View
    public TextView sureView;  //确定Button
    public TextView cancelView;  //取消Button

    public ListSelectItem[] directionItems;  //移动方向Items

    public OnDirectionSelectListener listener;  //事件监听
    /**
     * Index into directionItems: 0 backward, 1 forward, 2 two-way, as mapped in onClick; -1 means
     * nothing has been chosen yet.
     */
    public int selectedDirection = -1;

    public void setListener(OnDirectionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to the display's pixel width and keeps the window's current
        // height.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        getDialog().getWindow().setLayout(metric.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates and wires the views only on the first call, so a later call keeps the same
        // items, listeners and marked selection.
        if (null == contentView) {
            rootView = contentView = inflater.inflate(R.layout.dialog_direction_pick, container, false);
            BaseActivity.initViewGroup((ViewGroup) contentView);
            bindViews();
            applyDefaultDirection();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            if (listener != null) {
                listener.onDirectionSelected(selectedDirection);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.lsi_direction_backward) {
            updateDirectionItems(0);
        } else if (v.getId() == R.id.lsi_direction_forward) {
            updateDirectionItems(1);
        } else if (v.getId() == R.id.lsi_direction_two_way) {
            updateDirectionItems(2);
        }
    }

    /**
     * Stores the position even when the items are not bound yet, then marks only the item at that
     * index with right image 1 and sets 0 on the others; for example, 1 marks forward and clears
     * backward and two-way, and an index outside 0..2 clears all three.
     */
    public final void updateDirectionItems(int position) {
        selectedDirection = position;

        if (directionItems == null) {
            return;
        }

        for (int i = 0; i < directionItems.length; i++) {
            if (i == position) {
                directionItems[i].setRightImage(1);
            } else {
                directionItems[i].setRightImage(0);
            }
        }
    }

    //应用最新的方向设置
    public final void applyDefaultDirection() {
        // With no prior choice, the dialog opens with backward (index 0) marked, so confirm then
        // reports 0 rather than -1.
        if (selectedDirection == -1) {
            selectedDirection = 0;
        }
        updateDirectionItems(selectedDirection);
    }

    public final void bindViews() {
        sureView = contentView.findViewById(R.id.tv_sure);
        cancelView = contentView.findViewById(R.id.tv_cancel);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // The array order must match the indices used in onClick, because updateDirectionItems
        // marks items by array position.
        directionItems = new ListSelectItem[3];
        directionItems[0] = contentView.findViewById(R.id.lsi_direction_backward);
        directionItems[1] = contentView.findViewById(R.id.lsi_direction_forward);
        directionItems[2] = contentView.findViewById(R.id.lsi_direction_two_way);

        for (ListSelectItem item : directionItems) {
            item.setOnClickListener(this);
        }
    }

    public void setSelectedDirection(int position) {
        updateDirectionItems(position);
    }

    public interface OnDirectionSelectListener {
        void onDirectionSelected(int directionValue);
    }
}
