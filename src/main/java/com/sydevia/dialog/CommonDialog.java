/*
 * Static helpers that build the app's confirm, edit, device-login and custom-view dialogs, each
 * from one call. Most confirm-style helpers first check the context with
 * ScreenUtils.isContextValid, then ask isRecentlyShown whether the same key (the message, or the
 * device info object) was recorded within five seconds, and return silently if it was. Otherwise
 * the key is timestamped in the shared recentShowTimes map. Button handlers run the caller's
 * listener, dismiss, and call resetRecord, and a dismiss listener frees the key again for closings
 * that bypass the buttons. Exceptions in the builders are caught and printed, so a failed call
 * gives the caller nothing, or null for the methods that return a dialog.
 */
package com.sydevia.dialog;

import app.dorlario.DeviceLoginCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;

import app.config.DevicePermissionManager;

import java.util.HashMap;
import java.util.Map;

import app.dialog.CustomDialog;
import app.dialog.ConfirmCountdownDialog;
import ib.ScreenUtils;
import util.PreferenceHelper;
import codec.DataDecoder;
import progress.ProgressDialogHelper;
import app.common.NotificationSettingsOpener;
import app.event.EventTracker;
import app.event.EventCode;
import login.DeviceLoginDialog;
import ui.video.RetryPassEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Has no instance state; the only shared state is the two public static maps declared below, which
 * all the helpers read and write.
 */
public class CommonDialog {

    /**
     * Builds a cancelable message dialog with negative and positive buttons. Each button runs the
     * caller's listener before dismissing, so the listener acts while the dialog is still open. It
     * then frees the message key. If the same text was recorded less than five seconds ago the
     * call does nothing; for example, two identical error calls made 2 s apart produce one dialog.
     */
    public static final void showTwoButtonDialog(Context context, final String message, String negativeText, String positiveText, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        try {
            // The context check comes before isRecentlyShown, so a call rejected for a bad context
            // records nothing and does not block a later call that has a usable context.
            if (!ScreenUtils.isContextValid(context))
                return;
            // The message text itself is the dedup key, so two different dialogs that happen to
            // carry the same text also block each other for five seconds.
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                public void onClick(View view) {
                    // A null listener is allowed; the button then only closes the dialog and frees
                    // the key.
                    if (negativeListener != null)
                        negativeListener.onClick(view);
                    // Dismiss comes first and resetRecord second, and the dismiss listener resets
                    // the same key again. The second removal finds nothing and does nothing.
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            // Frees the key when the dialog closes by back press or outside touch, which never
            // reach the button handlers. Without it the text would stay blocked until its
            // five-second window ran out.
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(true);
        } catch (Exception exception) {
            // Failures are only printed, so callers get no signal that no dialog was built.
            exception.printStackTrace();
        }
    }

    /**
     * Same flow as showTwoButtonDialog, except that the caller's flag decides whether back press
     * and outside touch may close the dialog.
     */
    public static final void showTwoButtonDialogCancelable(Context context, final String message, String negativeText, String positiveText, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener, boolean cancelable) {
        try {

            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (negativeListener != null)
                        negativeListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(cancelable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Titled two-button variant with the message centred. Positive text and listener come before
     * the negative ones here, the reverse of showTitledDialogCancelable, so moving a call between
     * the two needs its arguments reordered.
     */
    public static void showTitledDialog(Context context, String title, final String message, String positiveText, String negativeText, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setTitle(title);
            confirmCountdownDialog.setMessage(message);
            // 17 is Gravity.CENTER, the union of horizontal and vertical centring.
            confirmCountdownDialog.setMessageGravity(17);
            confirmCountdownDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (negativeListener != null)
                        negativeListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same as showTitledDialog, but with cancelability chosen by the caller, the default message
     * gravity, and the negative-first argument order.
     */
    public static final void showTitledDialogCancelable(Context context, String title, final String message, String negativeText, String positiveText,
            final View.OnClickListener negativeListener, final View.OnClickListener positiveListener, boolean cancelable) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setTitle(title);
            confirmCountdownDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (negativeListener != null)
                        negativeListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(cancelable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable two-button dialog and hands the countdown value to the dialog's
     * startCountdown once every listener is attached. Buttons work as in showTwoButtonDialog:
     * caller listener, then dismiss, then free the message key.
     */
    public static final void showTimedDialog(Context context, final String message, String negativeText, String positiveText, long countdown, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            // A zero or negative countdown builds no dialog at all.
            if (countdown <= 0L)
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (negativeListener != null)
                        negativeListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            // With cancelable false, back press and outside touch do not close it, so the buttons
            // are the user's only way out.
            confirmCountdownDialog.setCancelable(false);
            confirmCountdownDialog.startCountdown(countdown);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds an EditTextDialog fragment, shows it under the tag onShowEditDialog and returns it so
     * the caller can keep a handle. Returns null when the activity is unusable or any setter or
     * show throws. There is no five-second dedup for edit dialogs, so nothing here stops repeated
     * calls from stacking fragments.
     */
    public static final EditTextDialog createEditTextDialog(FragmentActivity fragmentActivity, String title, String content, String inputText, String hint, int maxLength, EditTextDialog.OnConfirmListener onConfirmListener, TextWatcher textWatcher, boolean... flags) {
        try {
            if (!ScreenUtils.isContextValid(fragmentActivity))
                return null;
            final EditTextDialog editTextDialog = new EditTextDialog();
            editTextDialog.setTitle(title);
            editTextDialog.setTip(content);
            editTextDialog.setInputText(inputText);
            editTextDialog.setHint(hint);
            editTextDialog.setListener(onConfirmListener);
            editTextDialog.setTextWatcher(textWatcher);
            editTextDialog.setMaxLength(maxLength);
            // Only the number of flags matters, so passing false still swaps the close icon for the
            // text cancel button.
            if (flags.length > 0)
                editTextDialog.setCancelHidden(true);
            // The dialog is added through the activity's support fragment manager. The fragment
            // library throws if the activity has already saved its state; that throw lands in the
            // catch and the method returns null.
            editTextDialog.show(fragmentActivity.getSupportFragmentManager(), "onShowEditDialog");
            return editTextDialog;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Shorthand for showEditDialog with an empty hint. The flags pass through, so any flag still
     * means the text cancel button.
     */
    public static final void showSimpleEditDialog(FragmentActivity fragmentActivity, String title, String content, String inputText, int maxLength, EditTextDialog.OnConfirmListener onConfirmListener, boolean... flags) {
        showEditDialog(fragmentActivity, title, content, inputText, "", maxLength, onConfirmListener, flags);
    }

    /**
     * Here the boolean sets cancelability and never the cancel button. The separate tag keeps this
     * dialog apart from the other edit dialogs.
     */
    public static final void showEditDialogFlagged(FragmentActivity fragmentActivity, String title, String content, String inputText, String hint, int maxLength, EditTextDialog.OnConfirmListener onConfirmListener,
                                                   final boolean cancelable) {
        try {
            if (!ScreenUtils.isContextValid(fragmentActivity))
                return;
            final EditTextDialog editTextDialog = new EditTextDialog();
            editTextDialog.setTitle(title);
            editTextDialog.setTip(content);
            editTextDialog.setInputText(inputText);
            editTextDialog.setHint(hint);
            editTextDialog.setListener(onConfirmListener);
            editTextDialog.setMaxLength(maxLength);
            // setCancelable on the fragment decides whether back press and outside touch close the
            // dialog.
            editTextDialog.setCancelable(cancelable);
            editTextDialog.show(fragmentActivity.getSupportFragmentManager(), "onShowEditDialog2");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same as createEditTextDialog without the text watcher and without a return value, so
     * failures are only printed.
     */
    public static final void showEditDialog(FragmentActivity fragmentActivity, String title, String content, String inputText, String hint, int maxLength, EditTextDialog.OnConfirmListener onConfirmListener, boolean... flags) {
        try {
            if (!ScreenUtils.isContextValid(fragmentActivity))
                return;
            final EditTextDialog editTextDialog = new EditTextDialog();
            editTextDialog.setTitle(title);
            editTextDialog.setTip(content);
            editTextDialog.setInputText(inputText);
            editTextDialog.setHint(hint);
            editTextDialog.setListener(onConfirmListener);
            editTextDialog.setMaxLength(maxLength);
            // As in createEditTextDialog, any flag at all, even false, shows the text cancel button.
            if (flags.length > 0)
                editTextDialog.setCancelHidden(true);
            editTextDialog.show(fragmentActivity.getSupportFragmentManager(), "onShowEditDialog");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a message dialog whose cancel and confirm buttons only close it, with no caller
     * listeners. Dismissing can also finish the host activity. When stored login parameters are
     * filled in, a third feedback button is added that opens FeedbackWebViewActivity.
     */
    public static final void showFeedbackDialog(final Activity activity, final String message, final boolean finishOnDismiss) {
        try {
            if (!ScreenUtils.isContextValid(activity))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(activity);
            confirmCountdownDialog.setMessage(message);
            // Neither button takes a caller listener. Their only effects are closing the dialog
            // and, through the dismiss listener, possibly finishing the activity.
            confirmCountdownDialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                public void onClick(View view) {
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    // The activity is finished only when finishOnDismiss is set and it is not
                    // MainActivity, compared by simple class name, so the main screen is not
                    // closed by this dialog. Any dismissal that reaches this listener counts,
                    // including those from the buttons.
                    if (finishOnDismiss && !StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName()))
                        activity.finish();
                    CommonDialog.resetRecord(message);
                }
            });
            String loginParams = DataCenter.getInstance().getLoginParams();
            // Feedback is offered only when the login parameters are non-empty and differ from the
            // template in which loginType and accessToken are both blank. For example, exactly
            // loginType=&&accessToken= gets no feedback button.
            if (!TextUtils.isEmpty(loginParams) && !loginParams.equals("loginType=&&accessToken=")) {
                confirmCountdownDialog.setCenterButton(FunSDK.TS("feedback_title"), new View.OnClickListener() {
                    public void onClick(View view) {
                        confirmCountdownDialog.dismiss();
                        // The intent is created against ProgressDialogHelper's context but started
                        // from the passed activity, with feedback_jump_path_name as its only
                        // extra.
                        Intent intent = new Intent(ProgressDialogHelper.getContext(), FeedbackWebViewActivity.class);
                        intent.putExtra("feedback_jump_path_name", "feedback");
                        activity.startActivity(intent);
                        CommonDialog.resetRecord(message);
                    }
                });
                // Once the feedback button exists the dialog becomes non-cancelable; without it,
                // the dialog keeps its own default cancelability.
                confirmCountdownDialog.setCancelable(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable confirm/cancel dialog with no five-second dedup, so identical
     * messages can stack. Buttons run the caller's listener and then dismiss. Nothing is recorded,
     * so there is no key to reset.
     */
    public static final void showConfirmCancelDialog(Context context, final String message, String confirmText, String cancelText, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the translated
            // confirm or cancel label.
            confirmCountdownDialog.setPositiveButton(TextUtils.isEmpty(confirmText) ? FunSDK.TS("confirm") : confirmText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null)
                        confirmListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                }
            });
            confirmCountdownDialog.setNegativeButton(TextUtils.isEmpty(cancelText) ? FunSDK.TS("cancel") : cancelText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (cancelListener != null)
                        cancelListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            confirmCountdownDialog.setCancelable(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Asks whether to reboot the current device. Cancel finishes the calling activity; confirm
     * sends a reboot command and returns the app to MainActivity. The dialog is not cancelable, so
     * the user must pick one of the two buttons.
     */
    public static void showRebootDialog(final Activity activity, final String message) {
        try {
            if (!ScreenUtils.isContextValid(activity))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(activity);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                public void onClick(View view) {
                    // The activity is finished before the dialog is dismissed. The dismiss
                    // listener frees the message key once more afterwards.
                    activity.finish();
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    // The command body is the JSON object {"Action":"Reboot"}, wrapped by
                    // HandleConfigData for the OPMachine config name.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Action", "Reboot");
                    String sendData = HandleConfigData.getSendData("OPMachine", "0x01", jsonObject);
                    // The target is whatever device ID DataCenter currently holds, not one passed
                    // in, so the caller must have set the current device before showing this
                    // dialog.
                    FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurrentDevId(), 1450, "OPMachine", 1024, 5000, sendData.getBytes(), -1, 0);
                    // Duration 0 is Toast.LENGTH_SHORT. The toast and the navigation that follows
                    // run straight after sending, without reading any reply from the device.
                    Toast.makeText((Context) activity, FunSDK.TS("dev_restart"), 0).show();
                    ((MyApplication) activity.getApplication()).finishAllExcept(MainActivity.class.getSimpleName());
                    // After the application is asked to finish everything except MainActivity,
                    // matched by simple name, MainActivity is started from the activity this
                    // dialog was opened on.
                    Intent intent = new Intent((Context) activity, MainActivity.class);
                    activity.startActivity(intent);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Like showTwoButtonDialogCancelable, but the message is styled text. The SpannableString
     * object itself is the dedup and reset key, and no ScreenUtils context check runs before the
     * dialog is built.
     */
    public static final void showSpannableDialog(Context context, final SpannableString message, String negativeText, String positiveText, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener, boolean cancelable) {
        try {
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setSpannedMessage(message);
            confirmCountdownDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (negativeListener != null)
                        negativeListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(cancelable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shortcut for a password-error prompt: no tip, error type 2, and the cancel control disabled
     * through setCancelEnabled(false).
     */
    public static final void showDeviceLoginDialogSimple(Activity activity, SDBDeviceInfo deviceInfo, int channel, DeviceLoginCallback callback, boolean keepDialog) {
        showDeviceLoginDialog(activity, deviceInfo, channel, (String) null, 2, false, callback, keepDialog);
    }

    /**
     * Builds and shows a login prompt for one device, pre-filled according to errorType. Confirm
     * saves the entered credentials, posts a RetryPassEvent and calls back with the channel. The
     * deviceInfo object is the dedup key, so a second prompt for the same object within five
     * seconds is dropped unless the first has already reset its record.
     */
    public static final void showDeviceLoginDialog(Activity activity, final SDBDeviceInfo deviceInfo, final int channel, String tip, int errorType, final boolean canCancel, DeviceLoginCallback callback, final boolean keepDialog) {
        try {
            if (!ScreenUtils.isContextValid(activity))
                return;
            if (isRecentlyShown(deviceInfo))
                return;
            final DeviceLoginDialog loginDialog = new DeviceLoginDialog(activity);
            loginDialog.setTitle("");
            // devId is the decoded st_0_Devmac. It is the key for the local user name and token
            // lookups and for the RetryPassEvent.
            String devId = DataDecoder.decode((deviceInfo).st_0_Devmac);
            loginDialog.setDevId(devId);
            TextUtils.isEmpty(FunSDK.DevGetLocalUserName(devId));
            TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId));
            if (tip != null)
                loginDialog.setTip(tip);
            // Access is checked by the device serial number through DevicePermissionManager,
            // separately from the device's own hasPermissionModifyPwd flag; both must hold.
            boolean permitted = DevicePermissionManager.getInstance().hasPermission((deviceInfo).getSN());
            // The retrieve-password entry is only offered for password errors on devices without a local token
            if (errorType == 2 && (deviceInfo).hasPermissionModifyPwd() && permitted && DataCenter.getInstance().getLoginType(activity) != 3 && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devId))) {
                // The retrieve-password button passes the decoded device ID under the devId extra
                // and closes the prompt with dismiss(true).
                loginDialog.setRetrievePasswordButton(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(activity.getApplicationContext(), RetrievePasswordActivity.class);
                        intent.putExtra("devId", DataDecoder.decode((deviceInfo).st_0_Devmac));
                        activity.startActivity(intent);
                        loginDialog.dismiss(true);
                    }
                }, FunSDK.TS("TR_Retrieve_Password"));
            } else {
                // With no listener, the button still receives the raw key text rather than the
                // translated string used in the other branch.
                loginDialog.setRetrievePasswordButton((View.OnClickListener) null, "TR_Retrieve_Password");
            }
            loginDialog.setErrorType(errorType);
            loginDialog.setCancelEnabled(canCancel);
            // Error type 2 is tagged password in the event and prefills the user name, falling
            // back to admin when no local name is stored. Any other type is tagged account and
            // starts with both fields empty. The password always starts empty.
            if (errorType == 2) {
                new EventTracker(EventCode.DEVICE_LOGIN_ERROR).put("context", ProgressDialogHelper.getContextName()).put("error_type", "password").report();
                String userName = FunSDK.DevGetLocalUserName(DataDecoder.decode((deviceInfo).st_0_Devmac));
                if (ScreenUtils.isStringEmpty(userName)) {
                    loginDialog.setUserName("admin");
                } else {
                    loginDialog.setUserName(userName);
                }
                loginDialog.setPassword("");
            } else {
                new EventTracker(EventCode.DEVICE_LOGIN_ERROR).put("context", ProgressDialogHelper.getContextName()).put("error_type", "account").report();
                loginDialog.setUserName("");
                loginDialog.setPassword("");
            }
            loginDialog.setOnCancelClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // keepDialog is inverted before it reaches dismiss, so keepDialog true calls
                    // dismiss(false). The retrieve-password and confirm paths always pass true.
                    loginDialog.dismiss(!keepDialog);
                    CommonDialog.resetRecord(deviceInfo);
                }
            });
            loginDialog.setOnConfirmClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The fields are read after dismiss(true), so this relies on the dialog's
                    // getters still returning the typed values once it is dismissed.
                    loginDialog.dismiss(true);
                    String password = loginDialog.getPassword();
                    String userName = loginDialog.getUserName();
                    if (deviceInfo != null)
                        ScreenUtils.saveDevicePassword(DataDecoder.decode((deviceInfo).st_0_Devmac), userName, password);
                    else
                        ScreenUtils.saveDevicePassword("192.168.10.1", userName, password);
                    // The page playing the device logs in again with it (MonitorActivity.receiverRetryPass).
                    EventBus.getDefault().post(new RetryPassEvent(devId));
                    if (callback != null)
                        callback.onLoginConfirmed(channel);
                    CommonDialog.resetRecord(deviceInfo);
                }
            });
            loginDialog.setOnDialogDismissListener(new DeviceLoginDialog.OnLoginDialogCancelListener() {
                public void onCancel(DialogInterface dialogInterface, boolean keepActivity) {
                    // Unless keepActivity is true or the activity is MainActivity by simple name,
                    // closing the prompt also finishes the page it was opened on.
                    if (!keepActivity && !StringUtils.contrast(activity.getClass().getSimpleName(), MainActivity.class.getSimpleName()))
                        activity.finish();
                    CommonDialog.resetRecord(deviceInfo);
                }
            });
            // Cancelable true lets back press close the prompt. Any dismissal that reaches the
            // listener above frees the device key.
            loginDialog.setCancelable(true);
            loginDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Offers to open the notification settings, using ProgressDialogHelper's current context
     * rather than one passed in. Cancel shows toastText as a long toast; the positive button opens
     * the settings screen through NotificationSettingsOpener.
     */
    public static void showNotificationPermissionDialog(final String content, final String toastText) {
        if (ProgressDialogHelper.getContext() == null)
            return;
        try {
            if (!ScreenUtils.isContextValid(ProgressDialogHelper.getContext()))
                return;
            // Show the tip at most once every 30 minutes
            long lastShownTime = PreferenceHelper.getInstance(ProgressDialogHelper.getContext()).getLong("show_notification_permission_tips");
            // For example, last shown at T and called at T + 20 min: 1,200,000 ms is below
            // 1,800,000 ms, so the call returns. At T + 31 min it goes on.
            if (System.currentTimeMillis() - lastShownTime < 1800000L)
                return;
            // The time is stored before showTwoButtonDialog runs, so a call whose dialog is then
            // dropped by the five-second message dedup still restarts the 30-minute wait.
            PreferenceHelper.getInstance(ProgressDialogHelper.getContext()).putLong("show_notification_permission_tips", System.currentTimeMillis());
            showTwoButtonDialog(ProgressDialogHelper.getContext(), content, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                public void onClick(View view) {
                    Toast.makeText(ProgressDialogHelper.getContext(), toastText, Toast.LENGTH_LONG).show();
                }
            }, new View.OnClickListener() {
                public void onClick(View view) {
                    NotificationSettingsOpener.open(ProgressDialogHelper.getContext());
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Maps each dedup key (a message string, a SpannableString or a device info object) to the
     * millisecond time it was last accepted. removeRecord deletes entries; isRecentlyShown only
     * adds or overwrites them.
     */
    public static HashMap<Object, Long> recentShowTimes = new HashMap<>();

    /**
     * Public alias of removeRecord that the dialog handlers call to free their key once a dialog
     * closes.
     */
    public static void resetRecord(Object key) {
        removeRecord(key);
    }

    /**
     * Dialogs stored by name, for dismissAllDialogs to close in one sweep.
     */
    public static HashMap<String, CustomDialog> cachedDialogs = new HashMap<>();

    /**
     * Dismisses every non-null cached dialog and then empties the map. It holds the map's lock
     * throughout, so code that also locks the map cannot change it during the loop.
     */
    public static void dismissAllDialogs() {
        if (cachedDialogs == null)
            return;
        synchronized (cachedDialogs) {
            for (Map.Entry<String, CustomDialog> entry : cachedDialogs.entrySet()) {
                CustomDialog dialog = entry.getValue();
                if (dialog != null)
                    dialog.dismiss();
            }
            cachedDialogs.clear();
        }
    }

    /**
     * Removing a key that is absent does nothing, which is why a handler's reset followed by the
     * dismiss listener's reset is harmless. The lock is the same one isRecentlyShown takes.
     */
    public static void removeRecord(Object key) {
        if (recentShowTimes == null)
            return;
        synchronized (recentShowTimes) {
            if (recentShowTimes.containsKey(key))
                recentShowTimes.remove(key);
        }
    }

    // Returns true if the same key was shown within the last 5 seconds; otherwise records the current time
    public static boolean isRecentlyShown(Object key) {
        // Worked example: a first call at t = 1000 records 1000 and returns false. A call at t =
        // 4000 sees a 3000 ms gap, which is at most 5000, and returns true. At t = 7000 the gap is
        // 6000, so 7000 is recorded and false is returned. A resetRecord in between lets the next
        // call through at once.
        if (recentShowTimes == null)
            return false;
        synchronized (recentShowTimes) {
            // A blocked call does not refresh the stored time, so the window runs from the last
            // accepted call, not the last attempt.
            if (recentShowTimes.containsKey(key) && System.currentTimeMillis() - ((Long) recentShowTimes.get(key)).longValue() <= 5000L)
                return true;
        }
        recentShowTimes.put(key, Long.valueOf(System.currentTimeMillis()));
        return false;
    }

    /**
     * Shows a view in a dialog with the window's default size, no dismiss listener, and outside
     * touch allowed to close it.
     */
    public static Dialog showViewDialog(Context context, View view) {
        return showViewDialogSized(context, view, 0, 0, null);
    }

    /**
     * Same, with an explicit size. Width and height go straight into the window layout params, so
     * pixel values or the MATCH_PARENT and WRAP_CONTENT constants apply.
     */
    public static Dialog showViewDialogSized(Context context, View view, int width, int height, DialogInterface.OnDismissListener dismissListener) {
        return showCustomDialog(context, view, true, width, height, dismissListener);
    }

    /**
     * Wraps the caller's view in a Dialog with the custom_dialog style and a transparent window
     * background, shows it and returns it. Returns null when the context is unusable or setup
     * throws. There is no dedup, so every call makes a new dialog.
     */
    public static Dialog showCustomDialog(Context context, View view, boolean canceledOnTouchOutside, int width, int height, DialogInterface.OnDismissListener dismissListener) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return null;
            final Dialog dialog = new Dialog(context, R.style.custom_dialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // Size is applied only when at least one value is nonzero. Both are then written as
            // given, and the window is centred, since 17 is Gravity.CENTER.
            if (width != 0 || height != 0) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = 17;
                layoutParams.width = width;
                layoutParams.height = height;
                window.setAttributes(layoutParams);
            }
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dismissListener != null)
                        dismissListener.onDismiss(dialogInterface);
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
            });
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Same behaviour as showSpannableDialog: styled message, caller-chosen cancelability, and the
     * SpannableString object as the dedup key.
     */
    public static final void showSpannableDialogCancelable(Context context, final SpannableString message, String negativeText, String positiveText, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener, boolean cancelable) {
        try {
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setSpannedMessage(message);
            confirmCountdownDialog.setNegativeButton(negativeText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (negativeListener != null)
                        negativeListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setPositiveButton(positiveText, new View.OnClickListener() {
                public void onClick(View view) {
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(cancelable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Cancelable single-button dialog with the translated confirm label. The listener runs before
     * dismissal, and the message key is freed afterwards.
     */
    public static final void showConfirmDialog(Context context, final String message, final View.OnClickListener confirmListener) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null)
                        confirmListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Confirm and cancel buttons with translated labels, always cancelable. Each button runs its
     * listener, dismisses, and frees the message key.
     */
    public static final void showConfirmDismissDialog(Context context, final String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null)
                        confirmListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (cancelListener != null)
                        cancelListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Like showConfirmDismissDialog, but with the message gravity chosen by the caller, for
     * example 17 for centred text.
     */
    public static final void showConfirmDialogGravity(Context context, final String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, int gravity) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null)
                        confirmListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (cancelListener != null)
                        cancelListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            // This dismiss listener also clears the record when the dialog is closed by back
            // press or outside touch, which skip the button handlers.
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(true);
            confirmCountdownDialog.setMessageGravity(gravity);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Confirm and cancel buttons with translated labels and cancelability chosen by the caller;
     * dedup and reset work as in the other message dialogs.
     */
    public static final void showConfirmCancelDialogCancelable(Context context, final String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener, boolean cancelable) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null)
                        confirmListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (cancelListener != null)
                        cancelListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(cancelable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * One-button dialog labelled with the translated ok key instead of confirm, with cancelability
     * chosen by the caller.
     */
    public static final void showOkDialog(Context context, final String message, final View.OnClickListener okListener, boolean cancelable) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("ok"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (okListener != null)
                        okListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(cancelable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Titled single-confirm dialog that back press and outside touch may close.
     */
    public static final void showTitledConfirmDialogDefault(Context context, String title, String message, View.OnClickListener confirmListener) {
        showTitledConfirmDialog(context, title, message, confirmListener, true);
    }

    /**
     * Titled single-confirm dialog, always cancelable, with the message gravity the caller passes.
     */
    public static final void showTitledDialogGravity(Context context, String title, final String message, final View.OnClickListener confirmListener, int gravity) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setTitle(title);
            confirmCountdownDialog.setMessageGravity(gravity);
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null)
                        confirmListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Titled confirm and cancel buttons with translated labels, always cancelable, keyed on the
     * message text like the untitled versions.
     */
    public static void showTitledConfirmCancelDialog(Context context, String title, final String message, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setTitle(title);
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null)
                        confirmListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (cancelListener != null)
                        cancelListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Titled single-confirm dialog with cancelability chosen by the caller;
     * showTitledConfirmDialogDefault delegates here with true.
     */
    public static final void showTitledConfirmDialog(Context context, String title, final String message, final View.OnClickListener confirmListener, boolean cancelable) {
        try {
            if (!ScreenUtils.isContextValid(context))
                return;
            if (isRecentlyShown(message))
                return;
            final ConfirmCountdownDialog confirmCountdownDialog = new ConfirmCountdownDialog(context);
            confirmCountdownDialog.setMessage(message);
            confirmCountdownDialog.setTitle(title);
            confirmCountdownDialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
                public void onClick(View view) {
                    if (confirmListener != null)
                        confirmListener.onClick(view);
                    confirmCountdownDialog.dismiss();
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    CommonDialog.resetRecord(message);
                }
            });
            confirmCountdownDialog.setCancelable(cancelable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
