/*
 * Shows a dialog telling the user that a coin task is finished. newInstance stores the
 * CoinTaskFinishBean in the arguments under "data", and initViews reads it back to fill in the
 * title, the content and the awarded coins. Both the OK button and the content area just dismiss
 * the dialog.
 */
package com.sydevia.activity.coin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;
import com.see.iot.R;
import com.sydevia.base.BaseDialog;
import com.sydevia.data.CoinTaskFinishBean;

public class CoinTaskDialog extends BaseDialog {

    /**
     * Passing the bean through arguments, not a field, keeps it available when the dialog fragment
     * is recreated.
     */
    public static CoinTaskDialog newInstance(CoinTaskFinishBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        CoinTaskDialog baseDialog = new CoinTaskDialog();
        baseDialog.setArguments(bundle);
        return baseDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_coin_task;
    }

    @Override
    public void initViews() {
        // The OK label is set even without arguments. Its click listener is only attached inside
        // the arguments branch, though.
        TextView tv = getDialog().findViewById(R.id.tvCoinDialogOk);
        tv.setText(FunSDK.TS("I_Konw"));
        if (getArguments() != null) {
            CoinTaskFinishBean taskFinishBean = (CoinTaskFinishBean) getArguments().getSerializable("data");
            TextView tvCoinDialogTitle = getDialog().findViewById(R.id.tvCoinDialogTitle);
            View clContent = getDialog().findViewById(R.id.clContent);
            TextView tvCoinCount = getDialog().findViewById(R.id.tvCoinCount);
            TextView tvCoinDialogContent = getDialog().findViewById(R.id.tvCoinDialogContent);
            tvCoinDialogContent.setText(FunSDK.TS("TR_CLOUD_Congratulations_for"));
            int taskTimes = taskFinishBean.getTaskTimes();
            int execTimes = taskFinishBean.getExecTimes();
            // When all runs are done the title is plain. Otherwise progress is appended: for
            // example, execTimes 2 and taskTimes 5 give the title followed by " 2/5".
            if (taskTimes == execTimes) {
                tvCoinDialogTitle.setText(FunSDK.TS("TR_CLOUD_Task_finished"));
            } else {
                tvCoinDialogTitle.setText(FunSDK.TS("TR_CLOUD_Task_finished") + " " + execTimes + "/" + taskTimes);
            }
            clContent.setOnClickListener(v -> onContentClick(v));
            // The text is the awarded coin count, a space, then the translated points label.
            tvCoinCount.setText(taskFinishBean.getAwardCoins()+ " " + FunSDK.TS("TR_Cloud_Points"));
            tv.setOnClickListener(v -> onOkClick(v));
        }
    }

    private void onOkClick(View v) {
        dismiss();
    }

    private void onContentClick(View v) {
        dismiss();
    }
}
