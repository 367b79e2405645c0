package com.sydevia.devset.wbs.view;

import com.sydevia.devset.DevSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A base station's settings menu: its own pages and the settings of the camera channel in view
 * (the "chnId" extra), each opened for the base station's serial number.
 */
public class WbsDevSettingActivity extends DevSettingActivity {

    @Override
    public List<Row> getRows() {
        List<Row> rows = new ArrayList<>();
        rows.add(new Row("Channel_Setting", "com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity"));
        rows.add(new Row("Advanced_Setting", "com.sydevia.devset.wbs.advance.view.WbsAdvanceSettingActivity"));
        rows.add(new Row("Volume_Setting", "com.sydevia.devset.wbs.WbsVolumeSettingActivity"));
        rows.add(new Row("Relay_Mode", "com.sydevia.devset.wbs.RelayModeSwitchActivity"));
        rows.add(new Row("About_Device", "com.sydevia.devset.DevAboutSettingActivity"));
        rows.add(new Row("Device_Password", "com.sydevia.devset.DevPsdManageActivity"));
        return rows;
    }
}
