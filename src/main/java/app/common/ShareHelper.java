/*
 * Builds send and view intents for local files and text, and starts them. Each factory makes a new
 * helper that holds only the context. File paths become content URIs through uri. Share intents go
 * through start, which wraps them in a chooser, while view opens one file directly. A path that is
 * null or not an existing file shows an error toast instead.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares pictures, videos, files and links with other apps through the system's share sheet.
 * Files are offered through the app's file provider ({@code <package>.fileProvider}).
 */
public class ShareHelper {

    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        return new ShareHelper(context);
    }

    public static ShareHelper with(Context context) {
        return new ShareHelper(context);
    }

    public static ShareHelper from(Context context) {
        return new ShareHelper(context);
    }

    private Uri uri(String path) {
        // The authority is the package name plus ".fileProvider" and must match the provider the
        // app declares; for example, package a.b gives a.b.fileProvider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
    }

    private void start(Intent send) {
        // Lets the receiving app read the content URIs put in the intent.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, FunSDK.TS("share"));
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private void shareOne(String path, String mime) {
        // Nothing is sent for a bad path; the toast is the only result.
        if (path == null || !new File(path).isFile()) {
            ToastUtils.show(context, FunSDK.TS("TR_Read_File_Error"), false);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mime);
        send.putExtra(Intent.EXTRA_STREAM, uri(path));
        start(send);
    }

    public void shareImage(String path) {
        shareOne(path, "image/*");
    }

    public void sharePicture(String path) {
        shareImage(path);
    }

    public void shareVideo(String path) {
        shareOne(path, "video/*");
    }

    public void shareFile(String path) {
        shareOne(path, "*/*");
    }

    public void shareImages(List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Missing or non-file paths are skipped without a message; only when none remain does the
        // method return without sharing.
        for (String p : paths) {
            if (p != null && new File(p).isFile()) {
                uris.add(uri(p));
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        send.setType("image/*");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(send);
    }

    public void shareUrl(String url) {
        // A null URL is ignored silently, unlike a bad file path.
        if (url == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        start(send);
    }

    /** Opens a picture the screen just saved (its notice was tapped) in a viewer app. */
    public void showNotice(String path) {
        view(path, "image/*");
    }

    /** Opens a video the screen just recorded (its notice was tapped) in a player app. */
    public void showNoticeDetail(String path) {
        view(path, "video/*");
    }

    private void view(String path, String mime) {
        if (path == null || !new File(path).isFile()) {
            ToastUtils.show(context, FunSDK.TS("TR_Read_File_Error"), false);
            return;
        }
        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setDataAndType(uri(path), mime);
        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no installed app handles the type, the launch throws and the error toast is shown
        // instead.
        try {
            context.startActivity(open);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.show(context, FunSDK.TS("TR_Read_File_Error"), false);
        }
    }
}
