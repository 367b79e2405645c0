package ib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.common.AppConfig;
import util.PreferenceHelper;

/**
 * The app's general helpers: screen sizes and units, text checks and formats, app and phone
 * facts, device login info and ids, files and bitmaps.
 */
public final class ScreenUtils {

    private static final long DEFAULT_CLICK_GAP = 500L;
    private static long lastClickTime;

    private ScreenUtils() {
    }

    // ================================================================ screen and units

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getWindowWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(float dp, Context context) {
        return dp2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /** The system screen brightness, 0 to 255. */
    public static int getScreenBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            return 125;
        }
    }

    /** A large screen: its smallest width is at least 600 dp. */
    public static boolean isTablet(Context context) {
        Configuration c = (context != null ? context.getResources() : Resources.getSystem()).getConfiguration();
        return c.smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet() {
        return isTablet(MyApplication.getInstance());
    }

    // ================================================================ pages and clicks

    /** A page that can still show something: not finishing or destroyed. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return true;
    }

    /** True when the last click was less than {@code gapMillis} ago; a click that is let through is remembered. */
    public static synchronized boolean isFastClick(long gapMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < gapMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_CLICK_GAP);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(DEFAULT_CLICK_GAP);
    }

    /** Whether the named page is the one in front of this app. */
    @SuppressWarnings("deprecation")
    public static boolean isTopActivity(Context context, String className) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                    && className.equals(tasks.get(0).topActivity.getClassName());
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
                if (className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // not allowed to ask: treat as not running
        }
        return false;
    }

    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Opens the app's page in the system settings, where permissions are granted. */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ================================================================ text checks

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isStringEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlank(String s) {
        return isStringEmpty(s);
    }

    public static boolean isEmptyText(String s) {
        return isStringEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Only digits (at least one). */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }

    public static boolean isNumber(String s) {
        return isNumeric(s);
    }

    public static boolean isValidEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }

    public static boolean isEmail(String s) {
        return isValidEmail(s);
    }

    /**
     * Whether the phone number fits the country's rule (a regular expression); without a rule,
     * 5 to 15 digits.
     */
    public static boolean isValidPhone(String phone, String rule) {
        if (phone == null) {
            return false;
        }
        String p = phone.trim();
        if (TextUtils.isEmpty(rule)) {
            return p.matches("\\d{5,15}");
        }
        try {
            return p.matches(rule);
        } catch (Exception e) {
            return p.matches("\\d{5,15}");
        }
    }

    public static boolean matchesPhoneRule(String phone, String rule) {
        return isValidPhone(phone, rule);
    }

    public static boolean matchesRule(String phone, String rule) {
        return isValidPhone(phone, rule);
    }

    /** Whether the latest account used to sign in looks like a phone number. */
    public static boolean isPhoneNumber(String[] historyUsers) {
        return historyUsers != null && historyUsers.length > 0 && historyUsers[0] != null
                && historyUsers[0].replace(":", "").matches("\\d{5,20}");
    }

    /** A verification code: 4 to 8 letters or digits. */
    public static boolean isValidCode(String code) {
        return code != null && code.trim().matches("[0-9A-Za-z]{4,8}");
    }

    /** A device serial number: 16 to 20 letters or digits. */
    public static boolean isValidSn(String sn) {
        return sn != null && sn.matches("[0-9A-Za-z]{16,20}");
    }

    public static boolean isSnValid(String sn) {
        return isValidSn(sn);
    }

    /** A device id: a serial number, or an address (host or IP, optionally with ":port") of a local device. */
    public static boolean isValidDevId(String devId) {
        return isValidSn(devId) || (devId != null && devId.matches("[0-9A-Za-z.\\-]+(:\\d{1,5})?") && devId.contains("."));
    }

    /** A device password may hold printable ASCII only, at most 64 characters. */
    public static boolean isInvalidPassword(String pwd) {
        return pwd == null || pwd.length() > 64 || !pwd.matches("[\\x20-\\x7E]*");
    }

    public static boolean isValidPath(String path) {
        return !isStringEmpty(path) && new File(path).exists();
    }

    // ================================================================ text formats

    /** All characters replaced by '*' (same length). */
    public static String maskText(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            b.append('*');
        }
        return b.toString();
    }

    public static String hideText(String s) {
        return maskText(s);
    }

    private static String plain(String s) {
        return s == null ? "" : s.trim();
    }

    public static String formatAccount(String account) {
        return plain(account);
    }

    public static String formatUserName(String userName) {
        return plain(userName);
    }

    public static String formatSn(String sn) {
        return plain(sn);
    }

    public static String formatDevSn(String sn) {
        return plain(sn);
    }

    public static String formatSerialNo(String sn) {
        return plain(sn);
    }

    public static String formatDevId(String devId) {
        return plain(devId);
    }

    /** A Wi-Fi name as the system gives it, without its surrounding quotes. */
    public static String formatSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        String s = ssid;
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    public static String formatWifiName(String ssid) {
        return formatSsid(ssid);
    }

    public static String convert(String ssid) {
        return formatSsid(ssid);
    }

    /**
     * A WEP key typed as 10 or 26 hexadecimal digits turned into the 5 or 13 characters it
     * stands for; any other key is returned unchanged.
     */
    public static String convertWepPassword(String key) {
        if (key == null || !(key.length() == 10 || key.length() == 26) || !key.matches("[0-9A-Fa-f]+")) {
            return key;
        }
        byte[] bytes = new byte[key.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    public static String convertKey(String key) {
        return convertWepPassword(key);
    }

    /** Encryption of a scanned Wi-Fi from its capabilities: 0 open, 1 WPA/WPA2/WPA3, 3 WEP. */
    public static int getEncryptType(String capabilities) {
        if (capabilities == null) {
            return 1;
        }
        String c = capabilities.toUpperCase(Locale.ROOT);
        if (c.contains("WEP")) {
            return 3;
        }
        if (c.contains("WPA") || c.contains("PSK") || c.contains("SAE") || c.contains("EAP")) {
            return 1;
        }
        return 0;
    }

    public static int getSecurityType(String capabilities) {
        return getEncryptType(capabilities);
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The current time as yyyyMMddHHmmss. */
    public static String getTimestamp() {
        return formatDate("yyyyMMddHHmmss", new Date());
    }

    /** A size in bytes as text: "512 B", "1.5 KB", "12.3 MB", "1.02 GB". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        DecimalFormat f = new DecimalFormat("#.##");
        if (bytes < 1024L * 1024) {
            return f.format(bytes / 1024.0) + " KB";
        }
        if (bytes < 1024L * 1024 * 1024) {
            return f.format(bytes / (1024.0 * 1024)) + " MB";
        }
        return f.format(bytes / (1024.0 * 1024 * 1024)) + " GB";
    }

    /** A run time in minutes as {days, hours, minutes}. */
    public static int[] splitRunTime(long minutes) {
        long m = Math.max(0, minutes);
        return new int[]{(int) (m / (24 * 60)), (int) (m / 60 % 24), (int) (m % 60)};
    }

    // ================================================================ language

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    /** The language the app's texts are translated to: "zh_CN"/"zh_TW" for Chinese, else the language. */
    public static String getTranslateLanguage() {
        Locale l = Locale.getDefault();
        if ("zh".equals(l.getLanguage())) {
            return "TW".equals(l.getCountry()) || "HK".equals(l.getCountry()) ? "zh_TW" : "zh_CN";
        }
        return l.getLanguage();
    }

    public static String getTranslateKey() {
        return getTranslateLanguage();
    }

    /** The locale as web pages take it, e.g. "en_US". */
    public static String getUrlLocale() {
        Locale l = Locale.getDefault();
        return TextUtils.isEmpty(l.getCountry()) ? l.getLanguage() : l.getLanguage() + "_" + l.getCountry();
    }

    // ================================================================ app facts

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The app's version; the argument (an SDK handle some pages pass) is not needed. */
    public static String getAppVersion(int unused) {
        return getVersionName(MyApplication.getInstance());
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** What web pages are told about the client: "android", the app's package and version. */
    public static String getUrlClientInfo(Context context) {
        return "android_" + context.getPackageName() + "_" + getVersionName(context);
    }

    /** The parameters of the app-capabilities request: package, version, platform and language. */
    public static Map<String, Object> getAppCapsParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AppConfig.getValue(context, "APP_KEY"));
        params.put("package", context.getPackageName());
        params.put("version", getVersionName(context));
        params.put("platform", "android");
        params.put("language", getLanguage());
        return params;
    }

    public static Map<String, Object> getRequestParams(Context context) {
        return getAppCapsParams(context);
    }

    /** The signed-in user's token that the app's server requests carry. */
    public static String getRequestToken() {
        String token = DataCenter.getInstance().getAccessTokenInfo();
        return token == null ? "" : token;
    }

    public static String getUserName() {
        String name = DataCenter.getInstance().getUserName();
        return name == null ? "" : name;
    }

    /** The address of the app's server (setting APP_SERVER, by default this machine) with the serial-query path. */
    public static String getSnQueryUrl(Context context, String encodedUrl) {
        String server = AppConfig.getValue(context, "APP_SERVER");
        if (TextUtils.isEmpty(server)) {
            server = "http://localhost:8080";
        }
        return server + "/api/sn/query?url=" + encodedUrl;
    }

    /** Feature switches of this build (manifest meta-data, see {@link AppConfig}). */
    public static boolean useNewCloudWeb() {
        return !AppConfig.isEnabled(MyApplication.getInstance(), "USE_OLD_CLOUD_WEB");
    }

    public static boolean isNewCloudWeb() {
        return useNewCloudWeb();
    }

    public static boolean isNewCloudWebEnabled() {
        return useNewCloudWeb();
    }

    public static boolean isNewCloudPage() {
        return useNewCloudWeb();
    }

    public static boolean isNewCloudPageEnabled() {
        return useNewCloudWeb();
    }

    public static boolean useH5CloudService() {
        return AppConfig.isEnabled(MyApplication.getInstance(), "USE_H5_CLOUD_SERVICE");
    }

    public static boolean isPlayBackFilterHidden() {
        return AppConfig.isEnabled(MyApplication.getInstance(), "HIDE_PLAYBACK_FILTER");
    }

    public static boolean isGlobalCaptureBetter() {
        return AppConfig.isEnabled(MyApplication.getInstance(), "GLOBAL_CAPTURE_BETTER");
    }

    public static boolean isCloudServiceTipEnabled(Context context) {
        return AppConfig.isEnabled(context, "SUPPORT_CLOUD_SERVICE_TIP");
    }

    /** Makes the folders the app keeps its user data and media in. */
    public static void initAppConfig() {
        Context context = MyApplication.getInstance();
        if (context != null) {
            new File(getUserDataDir(context)).mkdirs();
            new File(getMediaDir(context)).mkdirs();
        }
    }

    // ================================================================ phone and network

    /** The phone's Wi-Fi MAC address ("02:00:00:00:00:00" where the system hides it). */
    @SuppressWarnings("deprecation")
    public static String getPhoneMac() {
        try {
            WifiManager wm = (WifiManager) MyApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "02:00:00:00:00:00" : mac;
        } catch (Exception e) {
            return "02:00:00:00:00:00";
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isPushEnabled(String channelId, Context context) {
        return isNotificationChannelEnabled(channelId, context);
    }

    /** Whether the app may notify, and the channel (when it exists) is not switched off. */
    public static boolean isNotificationChannelEnabled(String channelId, Context context) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        if (!nm.areNotificationsEnabled()) {
            return false;
        }
        android.app.NotificationChannel channel = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                ? nm.getNotificationChannel(channelId) : null;
        return channel == null || channel.getImportance() != android.app.NotificationManager.IMPORTANCE_NONE;
    }

    // ================================================================ devices

    private static SDBDeviceInfo device(String devId) {
        return devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
    }

    public static boolean hasDevice(String devId) {
        return device(devId) != null;
    }

    /** The device's name in the user's list; its id when it has none or is not listed. */
    public static String getDeviceName(String devId) {
        SDBDeviceInfo info = device(devId);
        String name = info == null ? null : info.getDevName();
        return TextUtils.isEmpty(name) ? plain(devId) : name;
    }

    public static String getDevName(String devId) {
        return getDeviceName(devId);
    }

    public static String getDisplayName(String devId) {
        return getDeviceName(devId);
    }

    public static String getDeviceDisplayName(String devId) {
        return getDeviceName(devId);
    }

    /** The name a new device gets until the user names it: its serial number. */
    public static String getDefaultDevName(String sn) {
        return plain(sn);
    }

    /** The hardware the device reported (kept under "device_hardware" + id). */
    public static String getDevGroupKey(Context context, String devId) {
        return PreferenceHelper.getInstance(context).getString("device_hardware" + devId, "");
    }

    /** The device's product id, kept when it was added. */
    public static String getDevPid(Context context, String devId) {
        return PreferenceHelper.getInstance(context).getString("device_pid" + devId, "");
    }

    public static String getDevicePid(Context context, String devId) {
        return getDevPid(context, devId);
    }

    public static void saveDevPid(Context context, String devId, String pid) {
        PreferenceHelper.getInstance(context).putString("device_pid" + devId, pid == null ? "" : pid);
    }

    public static void saveDevicePid(Context context, String devId, String pid) {
        saveDevPid(context, devId, pid);
    }

    /** Keeps the user name and password the app logs into the device with. */
    public static void setDevLocalLoginInfo(String devId, String userName, String password) {
        FunSDK.DevSetLocalPwd(devId, userName, password);
    }

    public static void setLocalLoginInfo(String devId, String userName, String password) {
        setDevLocalLoginInfo(devId, userName, password);
    }

    public static void saveDevLoginInfo(String devId, String userName, String password) {
        setDevLocalLoginInfo(devId, userName, password);
    }

    public static void saveDevPassword(String devId, String userName, String password) {
        setDevLocalLoginInfo(devId, userName, password);
    }

    public static void saveDevicePassword(String devId, String userName, String password) {
        setDevLocalLoginInfo(devId, userName, password);
    }

    public static void saveLoginInfo(String devId, String userName, String password) {
        setDevLocalLoginInfo(devId, userName, password);
    }

    /** A password in the form the device's user config keeps it (the SDK's device hash). */
    public static String encodePassword(String password) {
        return FunSDK.DevMD5Encrypt(password == null ? "" : password);
    }

    /**
     * Opens the random login the device sends while it is being added ("InfoUser"/"Info"):
     * Base64 of AES-128/ECB/PKCS5 with the first 16 bytes of the MD5 of the device's serial as
     * key. "" when it can't be opened.
     */
    public static String decrypt(String sn, String data) {
        if (isStringEmpty(sn) || isStringEmpty(data)) {
            return "";
        }
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(sn.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptDevInfo(String sn, String data) {
        return decrypt(sn, data);
    }

    public static String decryptInfo(String sn, String data) {
        return decrypt(sn, data);
    }

    /** Alarm events shown by their own views instead of a picture (storage and wiring alarms). */
    public static boolean isSpecialEvent(String event) {
        if (event == null) {
            return false;
        }
        switch (event) {
            case "StorageNotExist":
            case "StorageFailure":
            case "StorageLowSpace":
            case "StorageReadError":
            case "StorageWriteError":
            case "VideoLoss":
            case "LocalIO":
            case "LocalAlarm":
            case "NetAbort":
            case "IPConflict":
                return true;
            default:
                return false;
        }
    }

    /** Whether the playback filter's selected source is alarm recordings. */
    public static boolean isAlarmRecordSelected(String sourceName) {
        return sourceName != null && sourceName.toLowerCase(Locale.ROOT).contains("alarm");
    }

    // ================================================================ edit fields

    /** One line, and no emoji (characters outside the basic plane) can be typed. */
    public static void setupEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setSingleLine(true);
        InputFilter noEmoji = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noEmoji;
        editText.setFilters(filters);
    }

    public static void initEditText(EditText editText) {
        setupEditText(editText);
    }

    // ================================================================ files and bitmaps

    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The app's own folder on shared storage, else its private files folder. */
    public static String getAppFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static String getPath(Context context) {
        return getAppFilePath(context);
    }

    /** Where the signed-in user's data is kept. */
    public static String getUserDataDir(Context context) {
        String user = DataCenter.getInstance().getUserName();
        String folder = TextUtils.isEmpty(user) ? "local" : user.replaceAll("[^0-9A-Za-z@._-]", "_");
        return new File(new File(context.getFilesDir(), "users"), folder).getAbsolutePath();
    }

    /** Where snapshots and recordings are saved. */
    public static String getMediaDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "media");
        }
        return dir.getAbsolutePath();
    }

    /** A file path for a picked content: the file itself when the provider names it, else a copy in the cache. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (i >= 0 && c.getString(i) != null) {
                    return c.getString(i);
                }
            }
        } catch (Exception ignored) {
            // fall back to a copy
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveBytesToFile(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Saves the bitmap as JPEG (PNG for a .png path). */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean png = path.toLowerCase(Locale.ROOT).endsWith(".png");
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** The picture at the path, read at no more than about the given size. */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** The picture at the path scaled to exactly the given size. */
    public static Bitmap scaleBitmap(String path, int width, int height) {
        Bitmap src = decodeBitmap(path, width, height);
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** A QR code of the text with the logo in its middle; null when it can't be made. */
    public static Bitmap createQrCodeWithLogo(String text, Bitmap logo, BarcodeFormat format, int size,
                                              Map<EncodeHintType, ?> hints) throws WriterException {
        Map<EncodeHintType, Object> h = new EnumMap<>(EncodeHintType.class);
        if (hints != null) {
            h.putAll(hints);
        }
        return BaseActivity.createQrCode(text, logo, format, size, h);
    }

    /**
     * The view's text drawn as a one-bit dot matrix for a device's on-screen title: rows top to
     * bottom, 8 dots a byte with the leftmost in the high bit, each row padded to whole bytes; a
     * dot is set where the text is drawn. Null for an empty view.
     */
    public static byte[] captureViewBytes(TextView view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        int rowBytes = (w + 7) / 8;
        byte[] out = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = bmp.getPixel(x, y);
                if (Color.alpha(p) > 127) {
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        bmp.recycle();
        return out;
    }

    public static byte[] getTextDotData(TextView view) {
        return captureViewBytes(view);
    }
}
