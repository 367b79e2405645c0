/*
 * Collects a free-text problem report, an optional link and an optional question type, then passes
 * it to FeedbackSender once the user agrees in a confirmation dialog. initViews wires the views
 * and builds a three-column grid of question-type buttons. The grid's adapter writes the tapped
 * position into selectedQuestionIndex, which is the state shared between the grid and
 * sendFeedback. sendFeedback checks the input and the network, builds the message text, and on
 * agreement appends the type and calls FeedbackSender.send with this activity as listener.
 * onFeedbackSent then hides the progress dialog, shows a result toast and closes the page.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialog;

import feedback.FeedbackSender;
import progress.ProgressDialogHelper;
import app.common.NetworkUtils2;

public class FeedbackActivity extends BaseActivity implements FeedbackSender.OnFeedbackListener {

    // ====== 视图 ======
    public XTitleBar titleBar;
    /**
     * Found inside informationLayout rather than the whole window; its text is the required body
     * of the report.
     */
    public EditText informationEdit;
    public EditText linkEdit;
    public BtnColorBK sendButton;
    /**
     * Its checked state is passed as the boolean argument of FeedbackSender.send; onViewClick
     * toggles it when the surrounding row is tapped.
     */
    public CheckBox agreeCheckBox;
    public RelativeLayout agreeCheckBoxRow;
    public ItemSetLayout informationLayout;

    public ItemSetLayout questionTypeLayout;
    public RecyclerView questionRecycler;

    // ====== 状态 ======
    public int selectedQuestionIndex = -1;

    // ====== 问题类型（标签 & 值）======
    public String[] questionTypeLabels = {
            FunSDK.TS("TR_Question_Type_Register"),
            FunSDK.TS("TR_Question_Type_Login_Account"),
            FunSDK.TS("TR_Question_Type_Config_Net"),
            FunSDK.TS("TR_Question_Type_Dev_Offline"),
            FunSDK.TS("TR_Question_Type_Alarm_Push"),
            FunSDK.TS("TR_Question_Type_Connect_Dev"),
            FunSDK.TS("TR_Question_Type_Preview"),
            FunSDK.TS("TR_Question_Type_Playback"),
            FunSDK.TS("TR_Question_Type_Cloud_Purchase")
    };
    /**
     * Parallel to questionTypeLabels: the same index gives the shown label and the value sent to
     * FeedbackSender, so both arrays must keep the same length and order (nine entries each).
     */
    public String[] questionTypeValues = {
            "register", "login account", "config_net", "offline", "alarm_push",
            "connect_dev", "preview", "playback", "cloud_purchase"
    };

    // ====== 页面流程 ======
    @Override
    public void onCreateActivity(Bundle bundle) {
        // The layout must be set before initViews looks up any view.
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK results are handled here.
        return 0;
    }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void onDestroy() { super.onDestroy(); }

    // ====== 初始化视图 ======
    public final void initViews() {
        titleBar = findViewById(R.id.feedback_title);

        informationLayout = findViewById(R.id.isl_information);
        informationEdit = informationLayout.findViewById(R.id.feedback_information);
        linkEdit = findViewById(R.id.feedback_link_information);
        sendButton = findViewById(R.id.feedback_send_message);
        agreeCheckBox = findViewById(R.id.feedback_Checkbox);
        agreeCheckBoxRow = findViewById(R.id.feedback_Checkbox_rl);

        // The activity itself is the listener for both views; onViewClick below tells them apart
        // by id.
        sendButton.setOnClickListener(this);
        agreeCheckBoxRow.setOnClickListener(this);
        titleBar.setLeftClick(this::closeActivity);

        // 问题类型（RecyclerView）
        questionTypeLayout = findViewById(R.id.isl_question_type);
        questionRecycler = questionTypeLayout.findViewById(R.id.rv_question_type);
        // Three columns, scrolling vertically, so the nine types fill three rows.
        questionRecycler.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        questionRecycler.setAdapter(new QuestionAdapter());
    }

    @Override
    public void onViewClick(int id) {
        // A tap anywhere on the row flips the checkbox, so row and box share one checked state.
        if (id == R.id.feedback_Checkbox_rl) {
            agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
            return;
        }
        if (id == R.id.feedback_send_message) {
            sendFeedback();
        }
    }

    private void closeActivity() {
        finish();
    }

    // ====== 发送反馈 ======
    public final void sendFeedback() {
        String text = informationEdit.getText().toString();
        // An empty body stops here, before the network check, so only one toast is shown.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getApplication(), FunSDK.TS("content_is_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A network type of 0 is treated as no connection.
        if (NetworkUtils2.getNetworkType(this) == 0) {
            Toast.makeText(getApplication(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Final so the dialog's click listener can keep appending to it after this method returns.
        final StringBuilder sbFeedback = new StringBuilder();
        sbFeedback.append(informationEdit.getText().toString());

        String link = linkEdit.getText().toString();
        // The link label and the link are added only when the link field is not empty per
        // StringUtils.
        if (!StringUtils.isStringNULL(link)) {
            sbFeedback.append("\n" + FunSDK.TS("Link_Information"));
            sbFeedback.append(link);
        }
        // The user name is always appended; e.g. body "No video" with link "x" gives "No video\n"
        // + link label + "x\nUserName:" + name + "\n".
        sbFeedback.append("\nUserName:" + DataCenter.getInstance().getUserName() + "\n");

        // Nothing is sent unless the user taps the Agree button; the Disagree button gets the null
        // listener.
        CommonDialog.showTwoButtonDialog(
                this,
                FunSDK.TS("Send_LOG_Msg_To_XM_Email_Tips"),
                FunSDK.TS("Disagree"),
                FunSDK.TS("Agree"),
                null,
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // 展示 loading
                        ProgressDialogHelper.show();

                        // 拼接问题类型信息
                        if (selectedQuestionIndex >= 0 && selectedQuestionIndex < questionTypeValues.length) {
                            // The label goes straight after the trailing newline of the user-name
                            // line.
                            sbFeedback.append(questionTypeLabels[selectedQuestionIndex]);
                            // For the alarm-push type the push type from DataCenter is appended
                            // after the label.
                            if (questionTypeValues[selectedQuestionIndex] == "alarm_push") {
                                sbFeedback.append(" 推送类型:" + DataCenter.getInstance().getPushType());
                            }
                            FeedbackSender.send(
                                    FeedbackActivity.this,
                                    sbFeedback.toString(),
                                    questionTypeValues[selectedQuestionIndex],
                                    agreeCheckBox.isChecked(),
                                    FeedbackActivity.this
                            );
                        } else {
                            FeedbackSender.send(
                                    FeedbackActivity.this,
                                    sbFeedback.toString(),
                                    "",
                                    agreeCheckBox.isChecked(),
                                    FeedbackActivity.this
                            );
                        }
                    }
                }
        );
    }

    // ====== 回调：UI 层提示 ======
    @Override public void onFeedbackSent(boolean success) {
        // Runs on both success and failure: the progress dialog shown in the Agree handler is
        // dismissed and the page closes either way.
        ProgressDialogHelper.dismiss();
        if (success) {
            Toast.makeText(this, FunSDK.TS("feedback_send_success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("feedback_send_failed"), Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    // ====== Adapter：问题类型列表 ======
    public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_feedback_question_type, null);
            return new ViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Selection is recomputed from selectedQuestionIndex on every bind, so a recycled
            // holder never keeps a stale highlight.
            holder.button.setText(questionTypeLabels[position]);
            if (selectedQuestionIndex == position) holder.button.setSelected(true);
            else holder.button.setSelected(false);
        }
        @Override
        public int getItemCount() {
            return questionTypeLabels.length;
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            public BtnColorBK button;
            public ViewHolder(View itemView) {
                super(itemView);
                button = itemView.findViewById(R.id.btn_default_dev_name);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Tapping the selected button clears it in place. Choosing another button
                        // calls notifyDataSetChanged so the old button is rebound unselected; e.g.
                        // going from index 2 to 5 rebinds both.
                        if (button.isSelected()) {
                            button.setSelected(false);
                            selectedQuestionIndex = -1;
                        } else {
                            // Uses the holder's current adapter position, so the index matches
                            // questionTypeLabels and questionTypeValues.
                            selectedQuestionIndex = getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
