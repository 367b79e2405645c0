/*
 * Shows one device channel's alarm pictures as a three-column thumbnail grid, with an edit mode in
 * which the user selects pictures to download or delete. initActivity finds the views, then
 * attaches listeners, then builds the adapter and presenter; initData depends on the views already
 * being found. Every switch into or out of edit mode goes through setEditMode, which keeps the
 * adapter flag, the bottom bar, the title button and selectAll in step. The presenter does the
 * work and reports back through onDeleteResult and onDownloadProgress. The adapter is released on
 * pause and destroy and refreshed on restart.
 */
package com.sydevia.activity.alarm.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.alarm.presenter.AlarmPicPresenter;

import app.common.AppConfig;
import executor.BackgroundExecutor;
import listmodel.ItemData;
import listmodel.ItemModel;
import listmodel.ListModel;
import app.alarm.AlarmThumbnailAdapter;
import picview.AlarmPicView;
import widget.CommonDialog;

import java.util.List;

/**
 * 显示报警图片
 */
public class AlarmPicShowActivity extends BaseActivity implements AlarmPicView ,
        ButtonCheck.ButtonCheckListener
{

    public XTitleBar titleBar;
    public View bottomEditBar;
    public RecyclerView picList;
    public AlarmThumbnailAdapter picAdapter;
    public ButtonCheck downloadButton;
    public ButtonCheck cancelButton;
    public ButtonCheck selectButton;
    /**
     * Whether the select button currently means everything is selected; setEditMode clears it, so
     * every edit session starts with nothing selected.
     */
    public boolean selectAll;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;

    public AlarmPicPresenter presenter;


    /**
     * Static accessors let the anonymous download thread and dialog listener reach the current
     * adapter and presenter.
     */
    public static AlarmThumbnailAdapter getPicAdapter(AlarmPicShowActivity pAct)
    {
        return pAct.picAdapter;
    }

    public static void updateEditMode(AlarmPicShowActivity pAct , ListModel pModel , boolean pEditMode)
    {
        pAct.setEditMode(pModel , pEditMode);
    }

    public static AlarmPicPresenter getPresenter(AlarmPicShowActivity pAct)
    {
        return pAct.presenter;
    }


    @Override
    public void initActivity(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_alarm_pic_show);

        initView();
        initListener();
        initData();
    }

    public final void initData()
    {
        Intent pIntent = getIntent();
        if (pIntent == null)
        {
            finish();
            return;
        }

        String devId = pIntent.getStringExtra("devId");
        // Falls back to channel 0 when the extra is missing.
        int chnId = pIntent.getIntExtra("chnId" , 0);

        // This runs after initView, so this per-device and app-level check sets the final
        // visibility of the delete button.
        if (DataCenter.getInstance().isDeleteAllowed(devId) && AppConfig.isDeleteSupported(this))
        {
            deleteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            deleteButton.setVisibility(View.GONE);
        }

        // Splits the width left after the padding into three equal cells, for example (1080 - 2 *
        // 12) / 3 = 352 pixels per thumbnail.
        int picWidth = (screenWidth - (
                picList.getPaddingStart() * 2)) / 3;//显示的是3列，一行三张。
        picAdapter = new AlarmThumbnailAdapter(devId , picWidth , this);
        picList.setAdapter(picAdapter);

        // The presenter gets the device, channel and adapter before any click can reach it.
        presenter = new AlarmPicPresenter(this);
        presenter.setDevId(devId);
        presenter.setChnId(chnId);
        presenter.setAdapter(picAdapter);
        picAdapter.setItemListener(new ListModel.ItemListener()
        {

            @Override
            public void onItemLongClick(View v , ItemData pData , int position , boolean select)
            {
                // A long press on an item that is not yet selected first switches the whole grid
                // into edit mode; the item is then marked selected in every case.
                if (!select)
                {
                    updateEditMode(AlarmPicShowActivity.this , picAdapter , true);
                }
                ItemModel item = (ItemModel) pData;
                item.selected = true;
                // 展示点选效果
                picAdapter.updateItem(position);
            }

            @Override
            public void onItemClick(View v , List<ItemData> pDataList , int position , boolean select)
            {
                // A click with select set is left to the adapter's own selection handling, so no
                // viewer opens.
                if (select)
                {
                    return;
                }

                // Guards against a click arriving for a position past the end of a list that has
                // since shrunk.
                if (pDataList == null || position >= pDataList.size())
                {
                    return;
                }

                AlarmInfo alarmInfo = (AlarmInfo) pDataList.get(position).getData();
                // 是否有图片
                if (alarmInfo != null && alarmInfo.isHavePic() && alarmInfo.getId() != null)
                {
                    Intent intent = new Intent(AlarmPicShowActivity.this , AlarmPicViewActivity.class);
                    intent.putExtra("alarm" , alarmInfo);
                    intent.putExtra("devId" , devId);
                    intent.putExtra("chnId" , chnId);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(AlarmPicShowActivity.this , FunSDK.TS("No_Push_Pic") , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Stops the presenter's work before the adapter frees its resources.
        presenter.stop();
        picAdapter.release();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        picAdapter.release();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();

        // While the shared CommonDialog is up, the refresh is skipped; in the download flow, the
        // dialog's dismiss listener refreshes instead.
        if (!CommonDialog.isShowing())
        {
            picAdapter.refresh();
        }
    }

    public final void initListener()
    {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener()
        {
            @Override
            public void onRightIvClick()
            {
                // The right title icon toggles edit mode from whatever state the adapter reports.
                updateEditMode(AlarmPicShowActivity.this , picAdapter , !picAdapter.isEditMode());
            }
        });

        // All five bottom-bar buttons share onButtonClick, which tells them apart by view id.
        downloadButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        deleteButton.setOnButtonClick(this);
    }

    public final void initView()
    {
        titleBar = findViewById(R.id.alarm_mess_pic_title);
        picList = findViewById(R.id.rv_alarm_pic_show);
        bottomEditBar = findViewById(R.id.media_edit_bottom);
        downloadButton = findViewById(R.id.edit_download);
        cancelButton = findViewById(R.id.edit_cancle);
        selectButton = findViewById(R.id.edit_select);
        shareButton = findViewById(R.id.edit_share);
        // Share is always hidden.
        shareButton.setVisibility(View.GONE);
        deleteButton = findViewById(R.id.edit_delete);
        // 每行三列
        GridLayoutManager picLayoutManager = new GridLayoutManager(this , 3);
        picList.setLayoutManager(picLayoutManager);

        // Only the app-level check is applied here; initData later applies the per-device check as
        // well.
        if (!AppConfig.isDeleteSupported(this))
        {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteResult(boolean pResult)
    {
        getLoadingDialog().dismiss();
        if (pResult)
        {
            // The presenter is given the selection before the adapter removes those items, because
            // the selection may be gone after removeItems; a count of 0 makes the activity report
            // isDeleteAllMsg and close.
            int count = presenter.removeDeleted(picAdapter.getSelectedItems());
            picAdapter.removeItems(picAdapter.getSelectedItems());
            if (count == 0)
            {
                Intent intent = new Intent();
                intent.putExtra("isDeleteAllMsg" , true);
                setResult(RESULT_OK , intent);
                finish();
            }
        }
        // The toast and the exit from edit mode happen for both success and failure.
        Toast.makeText(this ,
                FunSDK.TS(pResult ? "Delete_S" : "Delete_F") ,
                Toast.LENGTH_LONG).show();
        setEditMode(picAdapter , false);
    }

    @Override
    public RecyclerView getRecyclerView()
    {
        return picList;
    }

    @Override
    public void onDownloadProgress(boolean pResult , int pTotal , int pDone)
    {
        // Posted to the main looper because download reports progress from the background executor
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A total of 0 means nothing was downloaded, so only the tip is shown.
                if (pTotal == 0)
                {
                    Toast.makeText(AlarmPicShowActivity.this,
                            FunSDK.TS("download_pic_tip") ,
                            Toast.LENGTH_SHORT).show();
                }
                else if (pTotal == pDone)
                {
                    CommonDialog.dismiss();

                    // 下载完成，恢复非编辑状态
                    updateEditMode(AlarmPicShowActivity.this , picAdapter , false);
                    Toast.makeText(AlarmPicShowActivity.this,
                            FunSDK.TS("download_completed") ,
                            Toast.LENGTH_SHORT).show();
                    // 下载完成，刷新列表
                    picAdapter.refresh();
                }
                else
                {
                    // The bar shows what is left: with 5 total and 2 done, the message reads
                    // remain:3 and the progress is set to 3, against the maximum of 5 set when the
                    // dialog opened.
                    int remain = pTotal - pDone;
                    CommonDialog.setMessage(FunSDK.TS("remain") + ":" + remain);
                    CommonDialog.setProgress(remain);
                }
            }
        });
    }

    @Override
    public boolean onButtonClick(ButtonCheck b , boolean state)
    {
        switch (b.getId())
        {
            case R.id.edit_cancle://取消按钮
                // 取消编辑状态
                setEditMode(picAdapter , false);
                break;
            case R.id.edit_delete:
                // The loading dialog stays up until onDeleteResult dismisses it, unless the
                // presenter reports 0 items to delete, in which case it is closed here.
                getLoadingDialog().show();
                if (presenter.delete(picAdapter.getSelectedItems()) == 0)
                {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this ,
                            FunSDK.TS("delete_pic_tip") ,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_download://下载按钮
                // Download only works on a non-empty selection in edit mode; otherwise the user
                // gets the tip.
                if (picAdapter.isEditMode())// 当前是否编辑状态
                {
                    List<ItemData> itemList = picAdapter.getSelectedItems();
                    if (itemList == null || itemList.isEmpty())
                    {
                        Toast.makeText(AlarmPicShowActivity.this,
                                FunSDK.TS("download_pic_tip") ,
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    int total = itemList.size();
                    // Cancel just dismisses the dialog; the dismiss listener then stops the
                    // presenter and refreshes the grid, so cancelling and finishing both take the
                    // same path.
                    CommonDialog.showProgress(this , FunSDK.TS("wnd_download") ,
                            FunSDK.TS("wnd_download") + ":" + total ,
                            FunSDK.TS("remain") + ":" + total ,
                            FunSDK.TS("wnd_cancel") ,
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    CommonDialog.dismiss();
                                    // 取消下载
                                }
                            } , new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    getPresenter(AlarmPicShowActivity.this).stop();
                                    // 图片展示
                                    getPicAdapter(AlarmPicShowActivity.this).refresh();
                                }
                            });
                    CommonDialog.setMax(total);//一个进度条

                    // 开启下载线程
                    BackgroundExecutor.getInstance().execute(new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // On the background thread, the adapter is released before the
                            // download starts, and the selection is read again at that point.
                            getPicAdapter(AlarmPicShowActivity.this).release();
                            getPresenter(AlarmPicShowActivity.this).download(getPicAdapter(AlarmPicShowActivity.this).getSelectedItems());
                        }
                    }));
                }
                else
                {
                    Toast.makeText(this ,
                            FunSDK.TS("download_pic_tip") ,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_select://全选按钮
                // Flips the selection: from false, it selects all, sets the button value to 1 and
                // stores true; the next press reverses all three.
                picAdapter.setAllSelected(!selectAll);
                selectButton.setBtnValue(selectAll ? 0 : 1);
                selectAll = !selectAll;
                break;
        }
        // Returns false for every button.
        return false;
    }

    public final void setEditMode(ListModel pModel , boolean pEditMode)
    {
        // A null model still updates the bars, so the UI can be reset without an adapter.
        if (pModel != null)
        {
            pModel.setEditMode(pEditMode);
        }
        if (pEditMode)
        {
            bottomEditBar.setVisibility(View.VISIBLE);
            Animation showAnim = AnimationUtils.loadAnimation(this , R.anim.popshow_anim);
            bottomEditBar.startAnimation(showAnim);
            // Title button value 1 marks edit mode and 0 marks normal mode; leaving edit mode also
            // sets the select button back to 0.
            titleBar.setRightBtnValue(1);
        }
        else
        {
            bottomEditBar.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
            selectButton.setBtnValue(0);
        }

        selectAll = false;
    }

    @Override
    public int OnFunSDKResult(Message msg , MsgContent msgContent)
    {
        return 0;
    }

    @Override
    public void onViewClick(int viewId)
    {

    }

    @Override
    public Activity getHostActivity()
    {
        return this;
    }

}
