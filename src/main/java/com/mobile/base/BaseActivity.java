package com.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ArrayAdapter;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.LocationBean;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import callback.PermissionCallback;
import dialog.LoadingDialog;
import loading.LoadingDialogHelper;
import permission.PermissionResult;
import progress.ProgressDialogHelper;

/**
 * The app's base page. It registers with the camera SDK (its results arrive in
 * {@link #OnFunSDKResult}), keeps the device and channel the page was opened for (extras "devId"
 * and "chnId", else the current ones), gives the page one waiting dialog, passes view clicks to
 * the click hooks and asks for runtime permissions. Subclasses build their page in one of the
 * creation hooks, which run in this order after the SDK registration: MyOnCreate, OnCreate,
 * onCreateContent, initActivity, initLayout, initView, initContentView, initComponents,
 * onCreateActivity, onCreated, onInit.
 */
public class BaseActivity extends AppCompatActivity implements IFunSDKResult, View.OnClickListener,
        View.OnTouchListener, android.widget.SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "BaseActivity";

    private static final int PERMISSION_REQUEST = 0x500;

    private static final List<Activity> OPEN = new ArrayList<>();

    public int screenWidth;
    public int screenHeight;
    private int userHandle;
    private String devId;
    private int channel;

    // ------------------------------------------------------------ life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (OPEN) {
            OPEN.add(this);
        }
        ProgressDialogHelper.attach(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Intent intent = getIntent();
        if (intent != null) {
            devId = intent.getStringExtra("devId");
            channel = intent.getIntExtra("chnId", -1);
        }
        if (needsFunSdkCallback()) {
            userHandle = FunSDK.GetId(userHandle, this);
        }
        onCreatePresenter();
        MyOnCreate(savedInstanceState);
        OnCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        initActivity(savedInstanceState);
        initLayout(savedInstanceState);
        initView(savedInstanceState);
        initContentView(savedInstanceState);
        initComponents(savedInstanceState);
        onCreateActivity(savedInstanceState);
        onCreated(savedInstanceState);
        onInit(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ProgressDialogHelper.attach(this);
    }

    @Override
    public void onDestroy() {
        LoadingDialogHelper.getInstance(this).dismiss();
        if (userHandle != 0) {
            FunSDK.UnRegUser(userHandle);
            userHandle = 0;
        }
        synchronized (OPEN) {
            OPEN.remove(this);
        }
        super.onDestroy();
    }

    /** Called when the phone's network changes; state is the new network type. */
    public void onNetStateChanged(int state) {
    }

    public void MyOnCreate(Bundle savedInstanceState) {
    }

    public void OnCreate(Bundle savedInstanceState) {
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void initActivity(Bundle savedInstanceState) {
    }

    public void initLayout(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initContentView(Bundle savedInstanceState) {
    }

    public void initComponents(Bundle savedInstanceState) {
    }

    public void onCreateActivity(Bundle savedInstanceState) {
    }

    public void onCreated(Bundle savedInstanceState) {
    }

    public void onInit(Bundle savedInstanceState) {
    }

    /** Runs before the creation hooks; pages with a presenter make it here. */
    protected void onCreatePresenter() {
    }

    /** Whether the page registers with the SDK for results. */
    public boolean needsFunSdkCallback() {
        return true;
    }

    /** Whether the page needs its device logged in before use. */
    public boolean needsDeviceLogin() {
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    // ------------------------------------------------------------ SDK handle

    public int getHandle() {
        return userHandle;
    }

    public int getUserHandle() {
        return userHandle;
    }

    public int getHandleId() {
        return userHandle;
    }

    public int getMsgHandle() {
        return userHandle;
    }

    public int getMsgId() {
        return userHandle;
    }

    public int getSDKPointer() {
        return userHandle;
    }

    public int getSdkHandle() {
        return userHandle;
    }

    public int getUserId() {
        return userHandle;
    }

    /** The handle the SDK's app-info calls take. */
    public int getAppContext() {
        return userHandle;
    }

    // ------------------------------------------------------------ device and channel

    public String getDevId() {
        return devId != null ? devId : DataCenter.getInstance().getCurDevId();
    }

    public String getSn() {
        return getDevId();
    }

    public String getDevSn() {
        return getDevId();
    }

    public String getCurDevId() {
        return getDevId();
    }

    public String getCurrentDevId() {
        return getDevId();
    }

    public String deviceId() {
        return getDevId();
    }

    public String deviceSerial() {
        return getDevId();
    }

    public int getChannel() {
        return channel >= 0 ? channel : DataCenter.getInstance().getCurrentChannel();
    }

    public int getChannelId() {
        return getChannel();
    }

    public int getChnId() {
        return getChannel();
    }

    public int channelIndex() {
        return getChannel();
    }

    // ------------------------------------------------------------ config names

    /** A device config's name for one channel: "Name.[n]"; the plain name for channel -1. */
    public static String getChannelConfigName(String name, int channel) {
        return channel < 0 ? name : name + ".[" + channel + "]";
    }

    public static String channelConfigKey(String name, int channel) {
        return getChannelConfigName(name, channel);
    }

    /** A device-wide config's name as the SDK takes it. */
    public static String getFullConfigName(String name) {
        return name;
    }

    public static String getFullName(String name) {
        return name;
    }

    public static String configKey(String name) {
        return name;
    }

    public static String getSendKey(String name) {
        return name;
    }

    public static String getConfigName(String name) {
        return name;
    }

    public String getConfigName(String name, int channel) {
        return getChannelConfigName(name, channel);
    }

    public String getJsonName(String name, int channel) {
        return getChannelConfigName(name, channel);
    }

    public String getChannelJsonName(String name) {
        return getChannelConfigName(name, getChannel());
    }

    // ------------------------------------------------------------ texts of a view tree

    /** Passes the text and hint of every text view under the group through the language table. */
    public static void initViewGroup(ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                initViewGroup((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView tv = (TextView) child;
                CharSequence text = tv.getText();
                if (text != null && text.length() > 0) {
                    tv.setText(FunSDK.TS(text.toString()));
                }
                CharSequence hint = tv.getHint();
                if (hint != null && hint.length() > 0) {
                    tv.setHint(FunSDK.TS(hint.toString()));
                }
            }
        }
    }

    private static void initViewGroup(View view) {
        if (view instanceof ViewGroup) {
            initViewGroup((ViewGroup) view);
        }
    }

    public static void initLanguage(ViewGroup group) {
        initViewGroup(group);
    }

    public static void applyLanguage(ViewGroup group) {
        initViewGroup(group);
    }

    public static void initViewLanguage(ViewGroup group) {
        initViewGroup(group);
    }

    public static void applyViewStyle(ViewGroup group) {
        initViewGroup(group);
    }

    public static void initLayout(ViewGroup group) {
        initViewGroup(group);
    }

    public static void initLayoutViews(View root) {
        initViewGroup(root);
    }

    public static void adjustInsets(View root) {
        initViewGroup(root);
    }

    public static void adjustRoot(ViewGroup group) {
        initViewGroup(group);
    }

    public static void applyRootLayout(ViewGroup group) {
        initViewGroup(group);
    }

    public static void prepareLayout(ViewGroup group) {
        initViewGroup(group);
    }

    public static void setupLayout(ViewGroup group) {
        initViewGroup(group);
    }

    public static void setupRootView(View root) {
        initViewGroup(root);
    }

    public static void setImmersiveView(View root) {
        initViewGroup(root);
    }

    public void translateViews(ViewGroup group) {
        initViewGroup(group);
    }

    public void adjustLayoutForStatusBar(ViewGroup group) {
        initViewGroup(group);
    }

    // ------------------------------------------------------------ QR codes

    /** A black-on-white QR code of the text, {@code size} pixels square; null when it can't be made. */
    public static Bitmap createQrBitmap(String text, int size, Bitmap logo) {
        try {
            return createQrCode(text, logo, BarcodeFormat.QR_CODE, size, null);
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * A code of the given format with the logo (if any) in its middle; null when there is nothing
     * to encode or the picture can't be made. The caller's hints (character set, margin) are kept;
     * UTF-8 and a margin of 1 stand where it gives none.
     *
     * @throws WriterException when the text can't be encoded in the format
     */
    public static Bitmap createQrCode(String text, Bitmap logo, BarcodeFormat format, int size,
                                      Map<EncodeHintType, Object> hints) throws WriterException {
        if (text == null || text.isEmpty() || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> h = new EnumMap<>(EncodeHintType.class);
            if (hints != null) {
                h.putAll(hints);
            }
            h.putIfAbsent(EncodeHintType.CHARACTER_SET, "UTF-8");
            h.putIfAbsent(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(text, format, size, size, h);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                android.graphics.Canvas canvas = new android.graphics.Canvas(out);
                int lw = width / 5;
                int lh = height / 5;
                Bitmap scaled = Bitmap.createScaledBitmap(logo, lw, lh, true);
                canvas.drawBitmap(scaled, (width - lw) / 2f, (height - lh) / 2f, null);
                bitmap = out;
            }
            return bitmap;
        } catch (WriterException e) {
            throw e;
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------ open pages

    /** Finishes every open page. */
    public static void finishAll() {
        List<Activity> copy;
        synchronized (OPEN) {
            copy = new ArrayList<>(OPEN);
        }
        for (Activity a : copy) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    public static void clearActivities() {
        finishAll();
    }

    public void turnToActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void launchActivity(Class<?> cls) {
        turnToActivity(cls);
    }

    public void openActivity(Class<?> cls) {
        turnToActivity(cls);
    }

    public Context getContext() {
        return this;
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    /** What the page's server requests are tied to: they end with the page's life cycle. */
    public Lifecycle getRequestOwner() {
        return getLifecycle();
    }

    // ------------------------------------------------------------ device location (adding a device)

    /** Gives the device the phone's daylight-saving rule and writes its "General.Location" back. */
    public void setDeviceLocation(int handle, String devId, LocationBean bean) {
        LocationBean location = bean != null ? bean : new LocationBean();
        location.setdSTRule(TimeZone.getDefault().useDaylightTime() ? "On" : "Off");
        JSONObject json = new JSONObject();
        json.put("Name", "General.Location");
        json.put("General.Location", JSON.toJSON(location));
        FunSDK.DevSetConfigByJson(handle, devId, "General.Location", json.toJSONString(), -1, 8000, 0);
    }

    /** As {@link #setDeviceLocation} for a device whose location could not be read. */
    public void setDefaultDeviceLocation(int handle, String devId) {
        setDeviceLocation(handle, devId, null);
    }

    /** Called when the device's location is set during adding; the adding page goes on from here. */
    public void onDeviceLocationHandled(int handle, String devId) {
    }

    // ------------------------------------------------------------ waiting dialog

    public LoadingDialog getLoadingDialog() {
        return LoadingDialogHelper.getInstance(this);
    }

    public LoadingDialog getProgressDialog() {
        return getLoadingDialog();
    }

    public LoadingDialog getLoadingView() {
        return getLoadingDialog();
    }

    public LoadingDialog progressDialog() {
        return getLoadingDialog();
    }

    public LoadingDialog getWaitDialog() {
        return getLoadingDialog();
    }

    public LoadingDialog getProgressHelper() {
        return getLoadingDialog();
    }

    /** Shows or ends the page's waiting dialog. */
    public void showLoading(boolean show) {
        if (show) {
            getLoadingDialog().show();
        } else {
            getLoadingDialog().dismiss();
        }
    }

    public void showLoading(boolean show, String message) {
        if (show) {
            getLoadingDialog().show(message);
        } else {
            getLoadingDialog().dismiss();
        }
    }

    // ------------------------------------------------------------ language

    public boolean isJapanese() {
        return "ja".equals(Locale.getDefault().getLanguage());
    }

    public boolean isVietnamese() {
        return "vi".equals(Locale.getDefault().getLanguage());
    }

    /** Whether this build is the "vita" edition of the app (told by its package name). */
    public boolean isVitaVariant() {
        return getPackageName().toLowerCase(Locale.ROOT).contains("vita");
    }

    /**
     * Plays a short voice prompt (a raw sound for the app's language and edition) and shows its
     * text, or the English text when there is none.
     */
    public void playVoiceTip(int rawRes, String text, String englishText) {
        try {
            android.media.MediaPlayer player = android.media.MediaPlayer.create(this, rawRes);
            if (player != null) {
                player.setOnCompletionListener(android.media.MediaPlayer::release);
                player.start();
            }
        } catch (RuntimeException e) {
            // no sound: the text is still shown
        }
        String shown = text;
        if ((shown == null || shown.isEmpty()) && englishText != null && !englishText.isEmpty()) {
            shown = englishText;
        }
        if (shown != null && !shown.isEmpty()) {
            android.widget.Toast.makeText(this, shown, android.widget.Toast.LENGTH_LONG).show();
        }
    }

    // ------------------------------------------------------------ clicks

    @Override
    public void onClick(View v) {
        int id = v.getId();
        flipToggle(id);
        onViewClick(id);
        engineLeftButtonClick(id);
        onClick(id);
        onClick2(id);
        onClicked(id);
        onIdClick(id);
        handleClick(id);
        onItemClick(id);
        onViewClicked(id);
        onClickId(id);
        onChannelChanged(id);
        onToolbarClick(id);
        onEmptyIntCallback(id);
        onItemSelected(id);
    }

    public void onChannelChanged(int id) {
    }

    public void onToolbarClick(int id) {
    }

    /**
     * Fills the spinner with this id: the names shown, the values they stand for (kept as the
     * spinner's tag, read back by position).
     */
    public void initSpinner(int id, String[] names, int[] values) {
        View view = findViewById(id);
        if (view instanceof android.widget.Spinner) {
            android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((android.widget.Spinner) view).setAdapter(adapter);
            view.setTag(values);
        }
    }

    /** Shows or hides the text of the password field with the given id, keeping the cursor at its end. */
    public void switchPasswordShow(int editTextId) {
        View view = findViewById(editTextId);
        if (!(view instanceof EditText)) {
            return;
        }
        EditText edit = (EditText) view;
        int variation = edit.getInputType() & android.text.InputType.TYPE_MASK_VARIATION;
        boolean hidden = variation == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
        edit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | (hidden
                ? android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD));
        edit.setSelection(edit.getText().length());
    }

    /** Sets the text of the page's text view with the given id (nothing when there is none). */
    public void setTextById(int viewId, String text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** Shows a spoken tip as text (this host has no speech); extra names the tip and may be empty. */
    public void showTip(String text, Locale locale, String extra) {
        if (text != null && !text.isEmpty()) {
            android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** A permission request of the page with that request code was answered. */
    public void handleRequestCode(int requestCode) {
    }

    /** A check group of the page changed to the item at index. */
    public void onCheckChanged(int index) {
    }

    public void onViewClick(int id) {
    }

    public void engineLeftButtonClick(int id) {
    }

    public void onClick(int id) {
    }

    public void onClick2(int id) {
    }

    public void onClicked(int id) {
    }

    public void onIdClick(int id) {
    }

    public void handleClick(int id) {
    }

    public void onItemClick(int id) {
    }

    public void onViewClicked(int id) {
    }

    public void onClickId(int id) {
    }

    /** A page's row (its id) was chosen. */
    public void onItemSelected(int id) {
    }

    // ------------------------------------------------------------ seek bars

    /** A page that listens to its seek bars overrides these; nothing by default. */
    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
    }

    // ------------------------------------------------------------ two-state images and texts

    /** An image view's two states: the image and the value of each. */
    private static final class ToggleImage {
        final int offImage, offValue, onImage, onValue;
        int value;

        ToggleImage(int offImage, int offValue, int onImage, int onValue) {
            this.offImage = offImage;
            this.offValue = offValue;
            this.onImage = onImage;
            this.onValue = onValue;
            this.value = offValue;
        }
    }

    private final Map<Integer, ToggleImage> toggleImages = new HashMap<>();

    /** Makes the image view {@code id} a two-state switch; a click on it flips the state. */
    public void initToggleImage(int id, int offImage, int offValue, int onImage, int onValue) {
        toggleImages.put(id, new ToggleImage(offImage, offValue, onImage, onValue));
        setToggleValue(id, offValue);
    }

    /** Shows the state of the value (the on state for the on value, else off). */
    public void setToggleValue(int id, int value) {
        ToggleImage t = toggleImages.get(id);
        if (t == null) {
            return;
        }
        t.value = value == t.onValue ? t.onValue : t.offValue;
        View v = findViewById(id);
        if (v instanceof android.widget.ImageView) {
            ((android.widget.ImageView) v).setImageResource(t.value == t.onValue ? t.onImage : t.offImage);
        }
    }

    /** The value of the switch's current state; 0 for a view that is none. */
    public int getToggleValue(int id) {
        ToggleImage t = toggleImages.get(id);
        return t == null ? 0 : t.value;
    }

    private void flipToggle(int id) {
        ToggleImage t = toggleImages.get(id);
        if (t != null) {
            setToggleValue(id, t.value == t.onValue ? t.offValue : t.onValue);
        }
    }

    /** The text a text view (or field) {@code id} shows; "" when there is none. */
    public String getTextById(int id) {
        View v = findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** The visibility of the view with this id; a page without that view counts it as gone. */
    public int getViewVisibility(int id) {
        View view = findViewById(id);
        return view != null ? view.getVisibility() : View.GONE;
    }

    /** Shows, hides or removes the view with this id, if the page has one. */
    public void setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows the text of the password field with this id, or hides it again; the cursor goes last. */
    public void togglePasswordVisible(int id) {
        EditText et = findViewById(id);
        if (et == null) {
            return;
        }
        et.setTransformationMethod(et.getTransformationMethod() == null ? new PasswordTransformationMethod() : null);
        et.setSelection(et.getText().length());
    }

    /** Gives the input field with this id the entries to suggest as the user types. */
    public AutoCompleteTextView initAutoComplete(int id, String[] entries) {
        AutoCompleteTextView view = findViewById(id);
        view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                entries == null ? new String[0] : entries));
        return view;
    }

    /** A touch on a view the page listens to; not consumed by default. */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** A click on a view the page listens to (its id); nothing by default. */
    public void onEmptyIntCallback(int i) {
    }

    /** Asked before the app is left from this page; true lets it go. */
    public boolean onExitRequested(boolean isMainActivity) {
        return true;
    }

    // ------------------------------------------------------------ permissions

    /** Whether a reason dialog is shown before asking again for a denied permission. */
    public boolean isShowPermissionDialog() {
        return true;
    }

    /** Whether the page asks for permissions by itself. */
    public boolean isAutoRequestPermission() {
        return false;
    }

    /**
     * Asks for the permissions the page lacks; each answer goes to the permission hooks. When all
     * are granted already, the granted hook runs at once. A denial shows the reason with a way to
     * the app's system settings.
     */
    public void requestPermission(String reason, String... permissions) {
        requestPermission(reason, null, permissions);
    }

    /** As {@link #requestPermission(String, String...)}, and each answer also goes to the callback. */
    public void requestPermission(String reason, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            for (String p : permissions) {
                deliver(new PermissionResult(p, true, false), callback);
            }
            return;
        }
        int code = PERMISSION_REQUEST + (nextRequest++ & 0xFF);
        pendingPermissions.put(code, new PendingRequest(reason, callback));
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), code);
    }

    private static final class PendingRequest {
        final String reason;
        final PermissionCallback callback;

        PendingRequest(String reason, PermissionCallback callback) {
            this.reason = reason;
            this.callback = callback;
        }
    }

    private final Map<Integer, PendingRequest> pendingPermissions = new HashMap<>();
    private int nextRequest;

    private void deliver(PermissionResult r, PermissionCallback callback) {
        if (r.granted) {
            onPermissionGranted(r);
        } else {
            onPermissionDenied(r);
            onPermissionRefused(r.permanentlyDenied, r);
        }
        onPermissionResult(r.granted, r);
        onPermissionRequestResult(r.granted, r);
        if (callback != null) {
            callback.onResult(r);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleRequestCode(requestCode);
        PendingRequest pending = pendingPermissions.remove(requestCode);
        if (pending == null) {
            return;
        }
        boolean anyDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            boolean forever = !granted && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            anyDenied |= !granted;
            deliver(new PermissionResult(permissions[i], granted, forever), pending.callback);
        }
        if (anyDenied && isShowPermissionDialog() && pending.reason != null && !isFinishing()) {
            CommonDialog.showTwoButtonDialog(this, pending.reason, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                    null, v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null))));
        }
    }

    public void onPermissionGranted(PermissionResult result) {
    }

    public void onPermissionDenied(PermissionResult result) {
    }

    public void onPermissionResult(boolean granted, PermissionResult result) {
    }

    /** A refused permission; {@code neverAsk} when the system will not ask again. */
    public void onPermissionRefused(boolean neverAsk, PermissionResult result) {
    }

    public void onPermissionRequestResult(boolean granted, PermissionResult result) {
    }
}
