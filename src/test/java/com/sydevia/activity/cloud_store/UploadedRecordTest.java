package com.sydevia.activity.cloud_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud_store.fragment.UploadFragment;
import com.sydevia.activity.cloud_store.fragment.UploadedFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.upload.UploadManager;
import com.xm.cloud.CloudDiskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import api.ApiFactory;

/** A snapshot the live view uploads reaches the account's cloud disk and shows on the upload records' uploaded tab. */
@RunWith(RobolectricTestRunner.class)
public class UploadedRecordTest {

    @Test
    public void uploadedSnapshotShowsOnTheUploadedTab() throws Exception {
        CloudDiskServer.start();
        ReflectionHelpers.setStaticField(ApiFactory.class, "retrofit", null); // another test may have built it for another address
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ApiFactory.class, "services").clear();
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.createAccount("bob@example.com", "Secret123");
        // a bought 1 GB plan (the stand-in gives a new account none)
        SdkEngine.state().put("cloudDisk", com.alibaba.fastjson.JSON.parseObject(
                "{\"bob@example.com\": {\"memory_size\": 1, \"is_sync\": 0, \"is_expire\": 0, \"files\": []}}"));
        XMUserInfoBean me = new XMUserInfoBean();
        me.setUserId("bob@example.com");
        DataCenter.getInstance().setUserInfo(me);
        File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "snap_up.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[4096]);
        }
        UploadManager.Companion.uploadFile(RuntimeEnvironment.getApplication(), false, pic);
        for (int i = 0; i < 250 && !UploadManager.INSTANCE.getRecords().isEmpty(); i++) {
            Thread.sleep(20);
        }

        UploadRecordActivity a = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        a.getBinding().viewPager.setCurrentItem(1, false);
        UploadedFragment uploaded = (UploadedFragment) a.fragments.get(1);
        for (int i = 0; i < 250 && uploaded.records.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            a.getBinding().viewPager.measure(1080 | 1 << 30, 1600 | 1 << 30); // the pager makes its pages when laid out
            a.getBinding().viewPager.layout(0, 0, 1080, 1600);
        }
        assertEquals("snap_up.jpg", uploaded.records.get(0).getFile_name());
        assertEquals(4096, uploaded.records.get(0).getFile_size());
        // uploaded, so no longer a row of the upload tab
        assertTrue(!((UploadFragment) a.fragments.get(0)).records.contains(new LocalUploadRecord(pic.getAbsolutePath())));

        // the title bar's settings: automatic sync, off until switched on, and kept on the disk
        a.findViewById(R.id.title_bar_right_iv).performClick();
        CloudMoreSettingActivity settings = Robolectric.buildActivity(CloudMoreSettingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        android.view.View sync = settings.getBinding().switchIcon;
        sync.performClick();
        for (int i = 0; i < 250 && !sync.isSelected(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, SdkEngine.state().getJSONObject("cloudDisk").getJSONObject("bob@example.com").getIntValue("is_sync"));
        assertTrue(sync.isSelected());
        System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
        DataCenter.getInstance().setUserInfo(null); // other tests' pages name their own account
    }
}
