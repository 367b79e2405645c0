/*
 * Reads the extras once in initLayout, turns them into one text row per channel with buildRows,
 * and shows the rows in a plain ArrayAdapter. A tap passes the row position as the channel to
 * openChannel, which picks the newer or older purchase page.
 */
package com.sydevia.activity.cloud.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import ib.ScreenUtils;

/**
 * The cloud service of each channel of a multi-channel device: one row per channel (extra
 * "max_channel") telling whether its cloud video is on ("video_enable", one comma-separated value
 * per channel, "1" for on) and until when ("expiration_time", likewise). Tapping a row opens the
 * purchase page for that channel.
 */
public class CloudServiceChannelListActivity extends BaseActivity {

    public String devId;
    public int maxChannel;
    /**
     * Indexed by channel from 0; either array may be shorter than maxChannel.
     */
    public String[] videoEnable;
    public String[] expirationTime;
    public ListView channelList;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_service_channel_list);
        devId = getIntent().getStringExtra("devId");
        maxChannel = getIntent().getIntExtra("max_channel", 0);
        videoEnable = split(getIntent().getStringExtra("video_enable"));
        expirationTime = split(getIntent().getStringExtra("expiration_time"));
        // With no usable max_channel, the count comes from video_enable, and is at least one.
        // "1,0,1" gives three rows; no value at all gives one row, shown as not opened.
        if (maxChannel <= 0) {
            maxChannel = Math.max(videoEnable.length, 1);
        }
        XTitleBar titleBar = findViewById(R.id.xb_cloud_channel_title);
        titleBar.setTitleText(FunSDK.TS("TR_Cloud_Service"));
        titleBar.setLeftClick(this::finish);
        channelList = findViewById(R.id.lv_cloud_channels);
        channelList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, buildRows()));
        channelList.setOnItemClickListener((parent, view, position, id) -> openChannel(position));
    }

    private static String[] split(String value) {
        // Empty or null input gives an empty array, so the length checks in buildRows hold. "1, 0"
        // splits into "1" and " 0", which is why the values are trimmed later.
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    public List<String> buildRows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < maxChannel; i++) {
            // Channels past the end of the array count as not opened. With video_enable "0,1" and
            // three channels, channel 2 is on and channels 1 and 3 are off.
            boolean enabled = i < videoEnable.length && "1".equals(videoEnable[i].trim());
            // Rows number channels from 1, while the index, and so the chnId sent later, starts at
            // 0.
            StringBuilder row = new StringBuilder(FunSDK.TS("TR_Channel")).append(' ').append(i + 1).append("  ");
            if (enabled) {
                row.append(FunSDK.TS("TR_Cloud_Opened"));
                // An expiry is appended only for an opened channel whose value is not blank.
                if (i < expirationTime.length && !TextUtils.isEmpty(expirationTime[i].trim())) {
                    row.append(' ').append(expirationTime[i].trim());
                }
            } else {
                row.append(FunSDK.TS("TR_Cloud_Not_Opened"));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    public void openChannel(int channel) {
        // The two pages differ only in the server path they load.
        Intent intent = new Intent(this, ScreenUtils.useNewCloudWeb() ? CloudWebActivity.class : OldCloudWebActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("chnId", channel);
        intent.putExtra("goodsType", "xmc.css");
        startActivity(intent);
    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, com.lib.MsgContent ex) {
        return 0;
    }
}
