/*
 * Receives a file shared into the app and lists the files already stored in the app's receive
 * directory. initLayout binds the views, takes the directory from MyApplication.receiveFileDir,
 * and then calls handleReceivedIntent. onNewIntent calls handleReceivedIntent again after
 * replacing the activity intent. handleReceivedIntent resolves the shared file path, shows a
 * result dialog whose button leads to jumpToHome, and rebuilds the list through listReceivedFiles
 * and ReceiveFileAdapter. Deleting an item removes the file from disk and from the files list that
 * the adapter displays.
 */
package com.sydevia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.dialog.CommonDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import adapter.ReceiveFileAdapter;
import app.common.FileUtils2;
import listener.OnItemActionListener;
import loading.LoadingDialogHelper;
import app.storage.StorageManager;

public class ReceiveFileActivity extends BaseActivity{
    public ListView receiveListView;
    public ImageView emptyView;
    /**
     * The adapter displays this same list instance, so removing an entry and calling
     * notifyDataSetChanged is enough to drop its row.
     */
    public ArrayList<RecelveFile> files;
    public XTitleBar titleBar;
    /**
     * The directory scanned for received files. It is set in initLayout before
     * handleReceivedIntent reads it.
     */
    public String rootPath;
    /**
     * The resolved path of the file in the current share. It is reset to null for each incoming
     * share, so a path left from an earlier intent cannot produce a success dialog.
     */
    public String filePath;
    public ReceiveFileAdapter adapter;
    public Context context;

    public final void handleReceivedIntent() {
        Intent intent = getIntent();
        //Android 10及以上完成分享和打开设备视图。低于这个版本的Android的就不能接受文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intent != null) {
                // A missing extra reads as 0, which is treated as an incoming share. Any other
                // value skips parsing and only refreshes the list.
                int jumpAction = intent.getIntExtra("receive_file_jump_from", 0);
                if (jumpAction == 0) {
                    filePath = null;
                    // The share arrives wrapped: the original ACTION_SEND or ACTION_VIEW intent is
                    // carried as a parcelable extra of this activity's intent.
                    Intent sharedIntent = intent.getParcelableExtra("receive_file_intent");

                    if (sharedIntent != null) {
                        String action = sharedIntent.getAction();
                        if (!StringUtils.isStringNULL(action)) {
                            if (Intent.ACTION_SEND.equals(action)) {
                                // For ACTION_SEND the file comes as EXTRA_STREAM, and
                                // StorageManager turns that URI into a filesystem path.
                                Uri uri = sharedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                                filePath = StorageManager.getRealPathFromUri(this, uri);
                            } else if (Intent.ACTION_VIEW.equals(action)) {
                                Uri uri;
                                String scheme = sharedIntent.getScheme();
                                // file: URIs get a no-permission dialog. The return also skips the
                                // result dialog and the list refresh below.
                                if ("file".equalsIgnoreCase(scheme)) {
                                    CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Receive_File_No_Permission_Tip"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            jumpToHome();
                                        }
                                    },false);
                                    return;
                                } else if ("content".equals(scheme)) {
                                    uri = sharedIntent.getData();
                                    filePath = StorageManager.getRealPathFromUri(this, uri);
                                }

                            }
                        }
                    }

                    // Success is judged only by a non-empty resolved path. A share with no usable
                    // URI shows the failed tip instead, and either dialog's button leads to
                    // jumpToHome.
                    if (!TextUtils.isEmpty(filePath)) {
                        CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Receive_File_Success_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpToHome();
                            }
                        },false);
                    }else{
                        CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Receive_File_Failed_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpToHome();
                            }
                        },true);
                    }
                }
            }

            //获取之前保存的文件列表
             files = listReceivedFiles(rootPath);
            // listReceivedFiles never returns null, so size() is safe here. An empty result shows
            // the empty image instead of the list.
            if(files.size()==0){
                receiveListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else {
                receiveListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            // A new adapter and listener are built on every call, including from onNewIntent, so
            // the listener always acts on the list just scanned.
            adapter = new ReceiveFileAdapter(ReceiveFileActivity.this,files);
            receiveListView.setAdapter(adapter);

            adapter.setOnItemActionListener(new OnItemActionListener() {
                @Override
                public void onItemAction(int action, int pos) {
                     if(action == 0){//删除
                         RecelveFile tmpFile = files.get(pos);
                         if(tmpFile!=null){
                             // The file is deleted from disk first. Then its entry is dropped from
                             // the shared list, so notifyDataSetChanged removes the row.
                             FileUtils2.deleteFile(tmpFile.getFilePath());

                             files.remove(tmpFile);
                             LoadingDialogHelper loadingDialogUtils = LoadingDialogHelper.newInstance(ReceiveFileActivity.this);
                             loadingDialogUtils.showWithMessage(FunSDK.TS("Waiting"));
                             adapter.notifyDataSetChanged();
                             // The deletion has already completed synchronously. The timer only
                             // closes the waiting dialog after 1000 ms.
                             Timer timer = new Timer();
                             timer.schedule(new TimerTask() {
                                 @Override
                                 public void run() {
                                     loadingDialogUtils.dismiss();
                                 }
                             }, 1000);

                             // Only the switch to the empty state is needed here, because a delete
                             // cannot make an empty list non-empty.
                             if(files.size()==0){
                                 receiveListView.setVisibility(View.GONE);
                                 emptyView.setVisibility(View.VISIBLE);
                             }
                         }
                     }
                }
            });

        }else{
            CommonDialogs.showOkDialog(this, FunSDK.TS("TR_Receive_File_Android_Version_Failed_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToHome();
                }
            },true);
        }
    }

    public final void initViews() {
        receiveListView = (ListView) findViewById(R.id.lv_receive_list);
        emptyView = (ImageView) findViewById(R.id.iv_empty);
        //标题栏
        titleBar = (XTitleBar) findViewById(R.id.xtb_receive_file);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }


    /**
     * A login state of 0 leads to LoginPageActivity and any other value leads to MainActivity.
     * This activity finishes in both cases, so back does not return to it.
     */
    public final void jumpToHome(){
        if (DataCenter.getInstance().getLoginState(this) == 0) {
            //首页加载未登录界面跳转至登录界面
            Intent intent = new Intent(ReceiveFileActivity.this, LoginPageActivity.class);
            startActivity(intent);
            finish();
        } else {
            //首页显示视频预览界面
            Intent intent = new Intent(ReceiveFileActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * The order matters: the views and rootPath must be set before handleReceivedIntent, which
     * uses the list views and scans rootPath.
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_file);
        rootPath = MyApplication.receiveFileDir;
        context = this;
        initViews();
        handleReceivedIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new share, because handleReceivedIntent reads only
        // getIntent.
        setIntent(intent);
        handleReceivedIntent();
    }

    /**
     * Builds one RecelveFile for each regular file directly inside dirPath, holding its name, path
     * and length in bytes. Subdirectories are skipped and not entered. If listFiles returns null,
     * for example for a missing directory, the resulting exception is caught and an empty list is
     * returned.
     */
    public final ArrayList<RecelveFile> listReceivedFiles(String dirPath) {
        ArrayList<RecelveFile> files = new ArrayList<>();
        try {
            File f = new File(dirPath);
            File[] tmp = f.listFiles();
            for (int i = 0; i < tmp.length; i++) {
                if (tmp[i].isFile()) {
                    RecelveFile file = new RecelveFile();
                    String name = tmp[i].getName();
                    String filePath = tmp[i].getPath();
                    long lenth = tmp[i].length();

                    file.setFilePath(filePath);
                    file.setFileName(name);
                    file.setFileSize(lenth);
                    files.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {


        return 0;
    }

    @Override
    public void onEmptyIntCallback(int e) {

    }
}
