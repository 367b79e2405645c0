/*
 * Lists devices for a business transfer of the device given by the devId intent extra, and carries
 * out the transfer the user confirms. initView runs before initData, because initData attaches the
 * adapter to the list. initData starts the presenter's device load behind a loading dialog, and
 * onDeviceListLoaded fills the list or shows an empty image. When the presenter asks for
 * confirmation through onShowTransferTips, confirming calls transfer with that position.
 * onTransferResult then closes the progress dialog and either shows a success message that closes
 * the activity when tapped, or shows a failure toast.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import codec.DataDecoder;
import progress.ProgressDialogHelper;
import transferadapter.TransferDevAdapter;
import transferpresenter.TransferPresenter;
import transferview.TransferView;

import java.util.List;

public class CloudServerActivity extends BaseActivity implements TransferView
{
    public TransferPresenter presenter;

    public TransferDevAdapter adapter;

    public RecyclerView recyclerView;
    public ImageView emptyImage;
    public XTitleBar titleBar;

    public static TransferPresenter getPresenter(CloudServerActivity pAct)
    {
        return pAct.presenter;
    }

    @Override
    public void initActivity(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_cloud_business_transfer_dev_list);

        initView();
        initData();
    }

    public final void initData()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            finish();
            return;
        }

        String devId = intent.getStringExtra("devId");
        presenter = new TransferPresenter(this);
        presenter.setDevId(devId);

        adapter = new TransferDevAdapter(this);
        recyclerView.setAdapter(adapter);

        // The loading dialog stays up until onDeviceListLoaded dismisses it.
        getLoadingDialog().show();
        presenter.loadDevices();
    }

    public final void initView()
    {
        titleBar = (XTitleBar) super.findViewById(R.id.xb_cloud_business_transfer);
        recyclerView = super.findViewById(R.id.rv_cloud_business_transfer_dev_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyImage = super.findViewById(R.id.iv_cloud_business_transfer_dev_list_empty);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }
        });
    }

    @Override
    public void onDeviceListLoaded(List<SDBDeviceInfo> pDeviceList)
    {
        getLoadingDialog().dismiss();
        // A null list shows the empty image but leaves the adapter's earlier data in place.
        if (pDeviceList != null)
        {
            adapter.setData(pDeviceList);
            // An empty list is passed to the adapter and also shows the empty image.
            if (pDeviceList.isEmpty())
            {
                emptyImage.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyImage.setVisibility(View.GONE);
            }
        }
        else
        {
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onShowTransferTips(int pPosition, SDBDeviceInfo pDevice)
    {
        // The tip is filled with the presenter's device name, followed by the MAC address of the
        // chosen device, passed twice.
        String tips = String.format(FunSDK.TS("TR_Business_Transfer_Tips"),
                presenter.getDevName(), DataDecoder.bytesToString(pDevice.st_0_Devmac),
                DataDecoder.bytesToString(pDevice.st_0_Devmac));
        CommonDialogs.showConfirm(this, tips,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View pV)
                    {
                        // The progress dialog shown here is dismissed in onTransferResult; the
                        // presenter receives the list position, not the device.
                        ProgressDialogHelper.show();
                        presenter.transfer(pPosition);
                    }
                }, null);
    }

    @Override
    public void onTransferResult(boolean pResult)
    {
        ProgressDialogHelper.dismiss();
        if (pResult)
        {
            // On success, the activity closes only after the user taps the message.
            CommonDialogs.showMessage(this, FunSDK.TS("Business_Transfer_s"),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View pV)
                        {
                            finish();
                        }
                    });
        }
        else
        {
            Toast.makeText(this, FunSDK.TS("Business_Transfer_f"),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        return 0;
    }

    @Override
    public void onViewClick(int viewId)
    {

    }

    @Override
    public Context getViewContext()
    {
        return this;
    }

    @Override
    public void onResult(boolean pResult)
    {
    }
}
