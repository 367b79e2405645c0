/*
 * Builds and caches the app's storage paths under an internal and an external root, creates those
 * folders, empties and measures the temp folders, and moves legacy files from public storage into
 * the app root. It also writes images and videos to the shared gallery or Downloads. getInstance
 * keeps one shared instance whose constructor fills every path field. The directory, cleanup and
 * migration methods read those fields, so they depend on the constructor having run. The static
 * media helpers choose between MediaStore inserts and plain file copies by SDK level, and they
 * share the static galleryFolderName that createGalleryFolder sets. getRealPathFromUri turns a
 * picked Uri into a filesystem path, and on Android 10 and later it does this by copying the
 * content into the cache dir.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.disposables.Disposable;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.see.iot.R;

import utils.CommonDialog;
import utils.HashUtils;
import util.PreferenceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import loading.LoadingDialogHelper;
import io.reactivex.schedulers.Schedulers;

import app.common.FileUtils2;
import app.common.MediaFileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Storage path management and media file helpers.
 */
public class StorageManager {

    /**
     * Shared instance, set once by getInstance. The constructor is public too, so code that calls
     * it directly gets a separate instance with its own path fields.
     */
    public static StorageManager instance;

    /**
     * Both roots come from CommonDialog. createInternalDirs and createExternalDirs accept only
     * paths that start with these exact strings.
     */
    public String internalRoot;
    public String externalRoot;
    /**
     * Set by createGalleryFolder and read by saveImage. On Android 10 and later it holds a bare
     * folder name that is placed under "DCIM/". Below that it holds a full DCIM path. It stays
     * unchanged when createGalleryFolder has to mkdir a new folder.
     */
    public static String galleryFolderName;

    // ==================== Cached path strings ====================
    public String appRootDir;

    /**
     * Directory fields end with a separator, so callers can append a file name directly. The file
     * fields (configJsonFile, databaseFile, passwordFile) and externalConfigDir do not end with
     * one.
     */
    public String snapshotDir;
    public String videoRecordDir;
    public String upgradeDir;
    public String receiveFilesDir;
    public String logDir;
    public String tempImagesDir;
    public String tempCaptureDir;
    public String pushDownloadDir;
    public String cloudDownloadDir;
    public String pushImgDir;
    public String tempAdDir;
    public String configDir;
    public String tempDir;
    public String configJsonFile;
    public String databaseFile;
    public String externalConfigDir;
    public String passwordFile;

    // ==================== Singleton ====================

    public static synchronized StorageManager getInstance(Context context) {
        // Synchronized so that two threads racing on first use cannot build two instances. The
        // context passed on the first call fixes all the paths.
        if (instance == null) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    /**
     * Only computes path strings; no folder is created here, because ensureDirectories does that.
     */
    public StorageManager(Context context) {
        initInternalPaths(context);
        initExternalPaths(context);
    }

    // ==================== Init paths ====================

    public final void initInternalPaths(Context context) {
        internalRoot = CommonDialog.getInternalRootPath(context);
        // Every internal path below hangs off appRootDir, which is internalRoot joined with the
        // app_path_name string resource. For example, root "/r" and resource "App" give
        // snapshotDir "/r/App/snapshot/".
        appRootDir = internalRoot + File.separator +
                context.getResources().getString(R.string.app_path_name);

        snapshotDir = appRootDir + File.separator + "snapshot" + File.separator;
        videoRecordDir = appRootDir + File.separator + "videorecord" + File.separator;
        upgradeDir = appRootDir + File.separator + "UpgradeFiles" + File.separator;
        receiveFilesDir = appRootDir + File.separator + "receiveFilesPath" + File.separator;
        logDir = appRootDir + File.separator + "log" + File.separator;
        configJsonFile = appRootDir + File.separator + "fe.json";
        databaseFile = appRootDir + File.separator + "CSFile.db";
        tempImagesDir = appRootDir + File.separator + ".temp_images" + File.separator;
        tempCaptureDir = appRootDir + File.separator + ".temp_capture" + File.separator;
        pushDownloadDir = appRootDir + File.separator + ".push" + File.separator + "download" + File.separator;
        cloudDownloadDir = appRootDir + File.separator + "cloud" + File.separator + "download" + File.separator;
        pushImgDir = appRootDir + File.separator + ".push" + File.separator + "img" + File.separator;
        tempAdDir = appRootDir + File.separator + ".temp_ad" + File.separator;
        configDir = appRootDir + File.separator + ".ConfigPath" + File.separator;
        tempDir = appRootDir + File.separator + ".FilesTemp" + File.separator;
    }

    public final void initExternalPaths(Context context) {
        externalRoot = CommonDialog.getExternalRootPath(context);
        // Mirrors the internal .ConfigPath layout but under externalRoot. passwordFile lives here,
        // and it is the target that migratePasswordFile and migrateEncryptedPassword copy legacy
        // password files into.
        externalConfigDir = externalRoot + File.separator +
                context.getResources().getString(R.string.app_path_name) +
                "/.ConfigPath";
        passwordFile = externalConfigDir + File.separator + "password.txt";
    }

    // ==================== Path getters ====================

    public String getImgSavePath(Context context) {
        // A null context yields an empty string rather than the default. Otherwise a path stored
        // under "img_save_path" in the "my_pref" preferences overrides snapshotDir.
        if (context == null) {
            return "";
        }
        String storedPath = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getString("img_save_path", null);
        return storedPath == null ? snapshotDir : storedPath;
    }

    public String getVideoSavePath(Context context) {
        if (context == null) {
            return "";
        }
        // Same lookup as getImgSavePath, but with key "video_save_path" and videoRecordDir as the
        // fallback.
        String storedPath = context.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getString("video_save_path", null);
        return storedPath == null ? videoRecordDir : storedPath;
    }

    public String getPushDownloadDir() {
        return pushDownloadDir;
    }

    public String getPushImgDir() {
        return pushImgDir;
    }

    public String getReceiveFilesPath() {
        return receiveFilesDir;
    }

    public String getTempCapturePath() {
        return tempCaptureDir;
    }

    public String getTempImagesPath() {
        return tempImagesDir;
    }

    public String getUpgradePath() {
        return upgradeDir;
    }

    public String getVideoRecordPath() {
        return videoRecordDir;
    }

    public String getAppRootPath() {
        return appRootDir;
    }

    public String getPasswordPath() {
        return passwordFile;
    }

    public String getConfigJsonPath() {
        return configJsonFile;
    }

    public String getSnapshotPath() {
        return snapshotDir;
    }

    public String getDatabasePath() {
        return databaseFile;
    }

    public String getLogPath() {
        return logDir;
    }

    // ==================== Directory creation ====================

    /**
     * Create directories along the path within the external root.
     */
    public boolean createExternalDirs(String dir) {
        // Walks the path one segment at a time and mkdirs each missing level, so parents are
        // created before children. Segments that are empty or contained in externalRoot are
        // skipped, because the root is taken to exist already. Returns false for null input, for a
        // path outside the root, or on the first mkdir failure; levels created before the failure
        // stay in place.
        if (dir == null || !dir.startsWith(externalRoot)) {
            return false;
        }
        String[] parts = dir.split(File.separator);
        String current = null;
        for (int i = 0; i < parts.length; i++) {
            if (current == null) {
                current = parts[i];
            } else {
                current = current + File.separator + parts[i];
            }
            if (StringUtils.isStringNULL(current) || externalRoot.contains(current)) {
                continue;
            }
            File file = new File(current);
            if (!file.exists() && !file.mkdir()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Create directories along the path within the internal root.
     */
    public boolean createInternalDirs(String dir) {
        // Example: with internalRoot "/data/x" and dir "/data/x/app/log/", the split gives "",
        // "data", "x", "app" and "log". The accumulated "", "/data" and "/data/x" are all
        // contained in the root and skipped. Then "/data/x/app" and "/data/x/app/log" are created
        // if missing.
        if (dir == null || !dir.startsWith(internalRoot)) {
            return false;
        }
        String[] parts = dir.split(File.separator);
        String current = null;
        for (int i = 0; i < parts.length; i++) {
            if (current == null) {
                current = parts[i];
            } else {
                current = current + File.separator + parts[i];
            }
            if (StringUtils.isStringNULL(current) || internalRoot.contains(current)) {
                continue;
            }
            File file = new File(current);
            if (!file.exists() && !file.mkdir()) {
                return false;
            }
        }
        return true;
    }

    // ==================== Temp file cleanup ====================

    public void clearTempFiles() {
        // Covers the same four folders that getCacheSize adds up, and also the config JSON file.
        FileUtils2.clearDirectory(new File(tempCaptureDir));
        FileUtils2.clearDirectory(new File(tempImagesDir));
        FileUtils2.clearDirectory(new File(pushImgDir));
        FileUtils2.clearDirectory(new File(pushDownloadDir));
        FileUtils2.deleteFileByPath(configJsonFile);
    }

    // ==================== Storage migration ====================

    /**
     * Whether the legacy media folder still holds files that have not been moved yet.
     */
    public boolean needsMediaPathMigration(Context context) {
        // The checks run in order. A stored completion flag ends the check. A public storage path
        // equal to the internal root also ends it, since there is nothing to move. Otherwise
        // migration is needed only when the legacy "<public>/<app_path_name>" folder has a size
        // above zero.
        if (PreferenceHelper.getInstance(context).getBoolean(
                "is_complete_move_media_path_to_android_path", false)) {
            return false;
        }
        if (CommonDialog.getPublicStoragePath(context).equals(CommonDialog.getInternalRootPath(context))) {
            return false;
        }
        String oldPath = CommonDialog.getPublicStoragePath(context) + File.separator +
                context.getResources().getString(R.string.app_path_name);
        return FileUtils2.getSize(oldPath) > 0L;
    }

    /**
     * Callback for the file restore operation.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Subscription of the latest restoreFiles run; each call overwrites it.
     */
    public Disposable moveTask;

    /**
     * Copies the legacy media folder into the app root in the background.
     */
    public void restoreFiles(Context context, final ResultCallback callback) {
        if (context == null) {
            return;
        }
        try {
            // The dialog is shown on the calling thread before the work starts. It is dismissed
            // either in onMoveComplete or in the error handler.
            LoadingDialogHelper.getInstance(context).show(
                    FunSDK.TS("TR_Files_Restore"));
            // The copy runs on the io scheduler and the result is delivered on the main thread, so
            // onMoveComplete can touch dialogs and the callback. An error only prints the stack
            // trace and dismisses the dialog; it sets no completion flag and makes no callback.
            moveTask = Observable.<Integer>create(emitter -> deleteOldMediaFolder(context, emitter)
            ).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(
                    result -> onMoveComplete(context, callback, result),
                    throwable -> {
                        throwable.printStackTrace();
                        LoadingDialogHelper.getInstance(context).dismiss();
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteOldMediaFolder(Context context, ObservableEmitter<Integer> emitter)
            throws Exception {
        String oldPath = CommonDialog.getPublicStoragePath(context) + File.separator +
                context.getResources().getString(R.string.app_path_name);
        // The old folder is deleted only after copyDirectory reports success, so a failed copy
        // leaves the legacy files where they are.
        if (FileUtils2.isPathExists(oldPath) && FileUtils2.copyDirectory(oldPath, appRootDir)) {
            File mediaDir = new File(oldPath);
            FileUtils2.deleteDir(mediaDir, true);
        }
        // Emitted whether or not the folder existed or was copied, so onMoveComplete records
        // completion in every case that does not throw.
        emitter.onNext(0);
    }

    public static void onMoveComplete(Context context, ResultCallback callback, Integer result)
            throws Exception {
        // Once this flag is set, needsMediaPathMigration returns false from then on. The callback
        // is always given true.
        PreferenceHelper.getInstance(context).putBoolean(
                "is_complete_move_media_path_to_android_path", true);
        LoadingDialogHelper.getInstance(context).dismiss();
        if (callback != null) {
            callback.onResult(true);
        }
    }

    // ==================== Migrate existing files ====================

    public void migratePasswordFile(Context context) {
        if (context == null) {
            return;
        }
        // The legacy location is "<public storage>/<app_path_name>/.ConfigPath/password.txt".
        String oldPath = CommonDialog.getPublicStoragePath(context) +
                File.separator +
                context.getResources().getString(R.string.app_path_name) +
                File.separator + ".ConfigPath" + File.separator + "password.txt";
        // Copies only when the old file exists and no password file exists at the new location, so
        // an existing new file is never overwritten. The old file is deleted only after the copy
        // succeeds.
        if (FileUtils2.isPathExists(oldPath)
                && !FileUtils2.isFileExists(passwordFile)
                && FileUtils2.copyFile(oldPath, passwordFile)) {
            File old = new File(oldPath);
            FileUtils2.deleteFile(old);
        }
    }

    public void migrateEncryptedPassword(Context context, String keyPrefix, String keySuffix) {
        if (context == null) {
            return;
        }
        // The legacy folder name comes from a hash of keyPrefix plus keySuffix. A hash longer than
        // 16 characters is cut to its first 15.
        String key = keyPrefix + keySuffix;
        String hash = HashUtils.hash(key.getBytes());
        if (hash != null && hash.length() > 16) {
            hash = hash.substring(0, 15);
        }
        String oldPassword = CommonDialog.getExternalRootPath(context) +
                File.separator + hash + File.separator + ".password.txt";
        String oldEket = CommonDialog.getExternalRootPath(context) +
                File.separator + hash + File.separator + "eketfo.txt";
        String oldLocalKey = CommonDialog.getExternalRootPath(context) +
                File.separator + hash + File.separator + "local_eketkey.txt";

        // There are two alternative legacy layouts. A plain ".password.txt" is copied the same way
        // migratePasswordFile does it. Otherwise, when both eketfo.txt and local_eketkey.txt
        // exist, FunSDK.ThePwdDataMigrationV2 handles them. A non-negative result counts as
        // success, and both old files are then removed.
        if (FileUtils2.isPathExists(oldPassword) && !FileUtils2.isFileExists(passwordFile)) {
            if (FileUtils2.copyFile(oldPassword, passwordFile)) {
                File old = new File(oldPassword);
                FileUtils2.deleteFile(old);
            }
        } else if (FileUtils2.isPathExists(oldEket) && FileUtils2.isPathExists(oldLocalKey)) {
            int result = FunSDK.ThePwdDataMigrationV2(
                    oldEket, oldLocalKey, false);
            if (result >= 0) {
                FileUtils2.deleteFile(new File(oldEket));
                FileUtils2.deleteFile(new File(oldLocalKey));
            }
        }
    }

    // ==================== Ensure directories ====================

    public void ensureDirectories() {
        // Each cached folder is created only when it is missing. createInternalDirs also builds
        // any missing parents.
        File appRoot = new File(appRootDir);
        if (!appRoot.exists()) {
            createInternalDirs(appRoot.getPath());
        }

        File snapshot = new File(snapshotDir);
        if (!snapshot.exists()) {
            createInternalDirs(snapshot.getPath());
        }

        File videoRecord = new File(videoRecordDir);
        if (!videoRecord.exists()) {
            createInternalDirs(videoRecord.getPath());
        }

        File upgrade = new File(upgradeDir);
        if (!upgrade.exists()) {
            createInternalDirs(upgrade.getPath());
        }

        File receiveFiles = new File(receiveFilesDir);
        if (!receiveFiles.exists()) {
            createInternalDirs(receiveFiles.getPath());
        }

        File tempImages = new File(tempImagesDir);
        if (!tempImages.exists()) {
            createInternalDirs(tempImages.getPath());
        }

        File tempCapture = new File(tempCaptureDir);
        if (!tempCapture.exists()) {
            createInternalDirs(tempCapture.getPath());
        }

        File pushDownload = new File(pushDownloadDir);
        if (!pushDownload.exists()) {
            createInternalDirs(pushDownload.getPath());
        }

        File pushImg = new File(pushImgDir);
        if (!pushImg.exists()) {
            createInternalDirs(pushImg.getPath());
        }

        File log = new File(logDir);
        if (!log.exists()) {
            createInternalDirs(log.getPath());
        }

        File tempAd = new File(tempAdDir);
        if (!tempAd.exists()) {
            createInternalDirs(tempAd.getPath());
        }

        File config = new File(configDir);
        if (!config.exists()) {
            createInternalDirs(config.getPath());
        }

        File temp = new File(tempDir);
        if (!temp.exists()) {
            createInternalDirs(temp.getPath());
        }

        // This folder lies under externalRoot, so it goes through createExternalDirs; the root
        // check in createInternalDirs would reject it.
        File externalConfig = new File(externalConfigDir);
        if (!externalConfig.exists()) {
            createExternalDirs(externalConfig.getPath());
        }
    }

    // ==================== Boot / Interstitial ad paths ====================

    public String getBootAdDir() {
        try {
            // tempAdDir already ends with a separator, which gives "<root>/.temp_ad/boot". A
            // trailing separator is added to the returned value so that getBootAdInfoPath can
            // append "adinfo". If anything throws, an empty string is returned.
            String dir = tempAdDir + "boot";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                createInternalDirs(dirFile.getPath());
            }
            return dir + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getBootAdInfoPath() {
        try {
            // The result is "<...>/.temp_ad/boot/adinfo". If getBootAdDir fails and returns "",
            // the result is just "adinfo".
            return getBootAdDir() + "adinfo";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getInterstitialAdInfoPath() {
        try {
            return getInterstitialAdDir() + "adinfo";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getInterstitialAdDir() {
        try {
            // Same layout and fallback as getBootAdDir, but under the "interstital" subfolder.
            String dir = tempAdDir + "interstital";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                createInternalDirs(dirFile.getPath());
            }
            return dir + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public long getCacheSize() {
        // Sum of the four folders emptied by clearTempFiles. The config JSON file that
        // clearTempFiles deletes is not counted.
        return FileUtils2.getSize(tempCaptureDir) +
                FileUtils2.getSize(tempImagesDir) +
                FileUtils2.getSize(pushImgDir) +
                FileUtils2.getSize(pushDownloadDir);
    }

    // ==================== Config directories ====================

    public String getConfigDir() {
        return configDir;
    }

    public String getTempDir() {
        return tempDir;
    }

    // ==================== Video temp path ====================

    public String createTempVideoFile() {
        // A millisecond timestamp plus a random UUID keeps names distinct even for two calls in
        // the same millisecond. The file goes in an "m3u8" folder under
        // MyApplication.getFilePath("").
        String path = MyApplication.getFilePath("") +
                "m3u8" + File.separator +
                System.currentTimeMillis() + "_" +
                UUID.randomUUID() + ".mp4";
        File file = new File(path);
        if (!file.exists()) {
            getInstance(MyApplication.getContext()).createInternalDirs(file.getPath());
        }
        return path;
    }

    // ==================== Copy image/video to gallery ====================

    public static String copyImageToGallery(Context context, String srcPath) {
        if (context != null && FileUtils2.isFileExists(srcPath)) {
            // Only above Android 10 is the image inserted into MediaStore under Pictures, with the
            // content URI string returned. If the insert or the stream fails, the original path
            // comes back unchanged. Android 10 and older hand the work to
            // MediaFileHelper.saveImage.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                ContentResolver resolver = context.getContentResolver();
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES);
                contentValues.put(MediaStore.MediaColumns.SIZE,
                        FileUtils2.getSize(srcPath));
                contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED,
                        System.currentTimeMillis());

                Uri insertUri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues);
                if (insertUri != null) {
                    try (OutputStream os = resolver.openOutputStream(insertUri)) {
                        if (os != null) {
                            try (InputStream is = new FileInputStream(srcPath)) {
                                MediaFileHelper.copy(is, os);
                            }
                            srcPath = insertUri.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                srcPath = MediaFileHelper.getInstance(context).saveImage(srcPath);
            }
            return srcPath;
        }
        return null;
    }

    public static String copyVideoToStorage(Context context, String srcPath) {
        if (context != null && FileUtils2.isFileExists(srcPath)) {
            try {
                // On Android 10 and later the video goes to Downloads through saveVideoToDownloads
                // under a fresh name. For example, "rec_1_2.mp4" keeps the text before the first
                // underscore and becomes "rec_<now>.mp4". A name with no underscore keeps its
                // whole name, extension included, before the timestamp. Older releases copy the
                // file under the same name into the public storage path. On any failure the source
                // path is returned.
                String[] parts = srcPath.split(File.separator);
                String fileName;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    fileName = parts[parts.length - 1];
                    if (!TextUtils.isEmpty(fileName)) {
                        String[] nameParts = fileName.split("_");
                        if (nameParts != null && nameParts.length > 0) {
                            fileName = nameParts[0] + "_" + System.currentTimeMillis() + ".mp4";
                        }
                    }
                    srcPath = saveVideoToDownloads(context, srcPath, fileName);
                } else {
                    String destPath = CommonDialog.getPublicStoragePath(context) + File.separator + parts[parts.length - 1];
                    if (FileUtils2.copyFile(srcPath, destPath)) {
                        srcPath = destPath;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return srcPath;
        }
        return null;
    }

    // ==================== URI helpers ====================

    public static boolean isDownloadsDocument(Uri uri) {
        // These authority checks let getRealPathFromUri decide how a document Uri maps to a path.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean hasGalleryFolder(Context context, String folderName) {
        // Below Android 10 no query runs, so the result there is false. Otherwise every image row
        // is scanned, and true means some row's bucket display name equals folderName.
        boolean found = false;
        String[] projection = {MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        Cursor cursor;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);
        } else {
            cursor = null;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                String folderValue = cursor.getString(columnIndex);
                if (folderName.equals(folderValue)) {
                    found = true;
                }
            }
            cursor.close();
        }
        return found;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Used by saveVideo below Android 10, where the DATA column still points MediaStore at the
     * file path. All three date columns get the same timeMillis.
     */
    public static ContentValues buildVideoContentValues(File file, long timeMillis) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.TITLE, file.getName());
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, timeMillis);
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, timeMillis);
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, timeMillis);
        contentValues.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Video.Media.SIZE, file.length());
        return contentValues;
    }

    public static String saveImage(Context context, String srcPath) {
        if (context != null && FileUtils2.isFileExists(srcPath)) {
            // Same renaming as copyVideoToStorage but with a ".jpg" extension, so each save gets a
            // new name.
            String[] parts = srcPath.split(File.separator);
            String fileName = parts[parts.length - 1];
            if (!TextUtils.isEmpty(fileName)) {
                String[] nameParts = fileName.split("_");
                if (nameParts.length > 0) {
                    fileName = nameParts[0] + "_" + System.currentTimeMillis() + ".jpg";
                }
            }

            // Android 10 and later insert into DCIM/<galleryFolderName>, choosing the folder first
            // if none is set yet. On success the content URI string is returned. If the insert or
            // the copy fails, execution falls through and srcPath is returned.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.Media.TITLE, fileName);
                if (TextUtils.isEmpty(galleryFolderName)) {
                    boolean preferChinese = CommonDialog.isChineseLocale(context);
                    createGalleryFolder(context, preferChinese);
                }
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + galleryFolderName);

                Uri insertUri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (insertUri != null) {
                    try (OutputStream os = resolver.openOutputStream(insertUri)) {
                        if (os != null) {
                            try (InputStream is = new FileInputStream(srcPath)) {
                                MediaFileHelper.copy(is, os);
                            }
                            Log.e("StorageManager",
                                    "saveImageToFolder insertUri:" + insertUri.toString());
                            return insertUri.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Below Android 10 the file is written straight into the public DCIM folder under
                // the new name. If DCIM cannot be created or the copy throws,
                // MediaFileHelper.saveImage is used instead.
                try {
                    if (TextUtils.isEmpty(galleryFolderName)) {
                        boolean preferChinese = CommonDialog.isChineseLocale(context);
                        createGalleryFolder(context, preferChinese);
                    }
                    File externalDcim = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File albumDir = externalDcim;
                    if (!albumDir.exists()) {
                        if (!albumDir.mkdir()) {
                            return MediaFileHelper.getInstance(context).saveImage(srcPath);
                        }
                    }

                    File imageFile = new File(albumDir, fileName);
                    try (InputStream is = new FileInputStream(srcPath);
                            OutputStream os = new FileOutputStream(imageFile)) {
                        MediaFileHelper.copy(is, os);
                    }
                    Log.e("StorageManager", "saveImageToFolder imageFile.getPath():" + imageFile.getPath());
                    return imageFile.getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                    return MediaFileHelper.getInstance(context).saveImage(srcPath);
                }
            }
            return srcPath;
        }
        return null;
    }

    public static String saveVideo(Context context, String srcPath) {
        // result is whatever copyVideoToStorage returned: a content URI, a copied path, the source
        // path, or null when the context is null or the source file is missing.
        String result = "";
        try {
            result = copyVideoToStorage(context, srcPath);
            // Below API 29 the saved file is registered with MediaStore, and a media scan is
            // broadcast for the new row.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                File videoFile = new File(result);
                ContentResolver resolver = context.getContentResolver();
                long timeMillis = System.currentTimeMillis();
                ContentValues values = buildVideoContentValues(videoFile, timeMillis);
                Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String copyContentUriToCache(Context context, Uri uri) {
        File file = null;
        // A "file" Uri maps straight to its path with no copy. A "content" Uri is copied into
        // MyApplication.fileCacheDir under the provider's display name. Any other scheme, or a
        // failed query or copy, gives null.
        if (uri.getScheme().equals("file")) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals("content")) {
            ContentResolver resolver = context.getContentResolver();
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor.moveToFirst()) {
                    String fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    // Only the last segment of the provider's name, so the copy stays in the cache dir
                    File target = new File(MyApplication.fileCacheDir, new File(fileName).getName());
                    try (InputStream is = resolver.openInputStream(uri);
                            FileOutputStream fos = new FileOutputStream(target)) {

                        FileUtils.copy(is, fos);
                        // file is assigned only after the copy finishes, so a copy that throws
                        // partway returns null rather than the half-written file.
                        file = target;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * Writes under Download/<app_path_name> through the Downloads collection, which this class
     * reaches only on Android 10 and later. The new content URI string is returned on success.
     */
    public static String saveVideoToDownloads(Context context, String srcVideoPath, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
        values.put(MediaStore.MediaColumns.TITLE, fileName);

        String downloadsPath = Environment.DIRECTORY_DOWNLOADS +
                File.separator + context.getResources().getString(R.string.app_path_name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, downloadsPath);

        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Uri newVideoUri = resolver.insert(collection, values);

        FileInputStream fis = null;
        OutputStream os = null;
        try {
            fis = new FileInputStream(new File(srcVideoPath));
            if (newVideoUri != null) {
                os = resolver.openOutputStream(newVideoUri);
            }
            if (os != null) {
                MediaFileHelper.copy(fis, os);
                return newVideoUri.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes the row inserted above, so a failed copy leaves no empty entry in Downloads.
            if (newVideoUri != null) {
                resolver.delete(newVideoUri, null, null);
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when the insert or stream open failed or the copy threw, so the caller keeps the
        // source path.
        return srcVideoPath;
    }

    public static boolean createGalleryFolder(Context context, boolean preferChinese) {
        // On Android 10 and later no folder is made here. An existing gallery bucket with either
        // of the two names wins, with the Chinese-named one checked first. Otherwise preferChinese
        // picks the name, and the folder appears with the first insert that uses it as
        // RELATIVE_PATH.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            String folderName;
            if (hasGalleryFolder(context, "视云物联")) {
                folderName = "视云物联";
                galleryFolderName = folderName;
                Log.e("StorageManager", "createFolderInGallery 视云物联");
                return true;
            } else if (hasGalleryFolder(context, "SEEIOT")) {
                folderName = "SEEIOT";
                galleryFolderName = folderName;
                Log.e("StorageManager", "createFolderInGallery SEEIOT");
                return true;
            }else {
                folderName = "SEEIOT";
                if (preferChinese) {
                    folderName = "视云物联";
                }
                try {
                    galleryFolderName = folderName;
                    Log.e("StorageManager", "createFolderInGallery folderName:" + folderName);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    galleryFolderName = "";
                    Log.e("StorageManager", "createFolderInGallery e:" + e);
                    return false;
                }
            }
        } else {
            // Below Android 10 the existing DCIM folders are checked in the same order, and the
            // full path of the one found is stored. When neither exists, one is created with
            // mkdir, and galleryFolderName keeps its previous value.
            File externalStoragePublicDirectory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File albumDir = new File(externalStoragePublicDirectory, "视云物联");
            File albumDir2 = new File(externalStoragePublicDirectory, "SEEIOT");
            if (albumDir.exists()) {
                galleryFolderName = albumDir.getPath();
                Log.e("StorageManager", "createFolderInGallery albumDir:" + albumDir.getPath());
                return true;
            } else if (albumDir2.exists()) {
                galleryFolderName = albumDir2.getPath();
                Log.e("StorageManager", "createFolderInGallery albumDir2:" + albumDir2.getPath());
                return true;
            } else {
                if (preferChinese) {
                    Log.e("StorageManager", "createFolderInGallery mkdir albumDir:" + albumDir.getPath());
                    return albumDir.mkdir();
                } else {
                    Log.e("StorageManager", "createFolderInGallery mkdir albumDir2:" + albumDir2.getPath());
                    return albumDir2.mkdir();
                }
            }
        }
    }

    /**
     * Returns the "_data" column of the first matching row. It returns null when the query finds
     * no row or throws an Exception. The cursor is closed on each of these paths.
     */
    public static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String string = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                String dataPath = cursor.getString(columnIndex);
                if (cursor != null) {
                    cursor.close();
                }
                return dataPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }

            throw th;
        }
        return string;
    }

    /**
     * A Uri with no scheme or with the "file" scheme yields its path. A "content" Uri yields the
     * DATA column of the first row, when that column is present. Any other scheme yields null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String res = null;
        if (uri == null)
            return null;
        String scheme = uri.getScheme();
        if (scheme == null)
            res = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            res = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String proj[] = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index > -1) {
                        res = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Resolution runs in order. Before KitKat it defers to getPathFromUri. From KitKat up to
     * Android 10, document URIs are mapped according to their provider. From Android 10 on, the
     * content is copied into the cache. Otherwise a content Uri is queried for "_data" and a file
     * Uri gives its path.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        Uri contentUri = null;
        if (context == null || uri == null) {
            return null;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return getPathFromUri(context, uri);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split;
            if (isExternalStorageDocument(uri)) {
                // Example: the id "primary:DCIM/a.jpg" gives "<external storage>/DCIM/a.jpg". Ids
                // for other volumes are not mapped here and fall through to the later steps.
                split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // A numeric document id is used as a row id in the public downloads table; other
                // ids fall through to the generic handling below.
                try {
                    return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                if (isMediaDocument(uri)) {
                    // Example: "image:42" selects the images table and queries "_id=?" with "42".
                    split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        }

        // From Android 10 every Uri goes through copyContentUriToCache, because the document
        // branch above applies only to older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return copyContentUriToCache(context, uri);
        }

        String path;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A Uri with this authority returns its last path segment as the path, with no query.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            path = queryDataColumn(context, uri, null, null);
        } else {
            path = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
        }
        return path;
    }

}
