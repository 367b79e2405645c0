/*
 * Renders one row per AI alarm message as an icon, a title and a bottom split line, with the
 * selected row in a highlight colour. The icon comes from AlarmMsgAdapter.setAlarmIcon using the
 * translation list read once at construction. Bird and face events take their title from the
 * message's link-center extension, and every other event uses AlarmDeviceManager's event label.
 * Each bind sets visibility, text and colours in both branches, so a recycled row never keeps the
 * previous item's state.
 */
package app.alarm;

import app.dorlario.AlarmDeviceManager;
import app.dorlario.PmsTranslateCache;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.see.iot.R;
import com.sydevia.data.AlarmMsgAiExBean;
import com.sydevia.data.PmsTranslateBean;

import java.util.List;

public class AlarmAiTypeAdapter extends BaseQuickAdapter<AlarmMsgAiExBean, BaseViewHolder> {

    public List<PmsTranslateBean> pmsTranslates;

    public AlarmAiTypeAdapter(){
        super(R.layout.alarm_ai_type_item);
        // Registers these three views so the base adapter's child-click listener fires for taps on
        // the icon, the title or the split line.
        addChildClickViewIds(R.id.iv_type_alarm_msg_type,R.id.tvAiTitle,R.id.iv_type_split_bottom_line);
        // The translations are read once here, so entries the cache gains later do not reach this
        // adapter's icons.
        this.pmsTranslates = PmsTranslateCache.getInstance().getTranslations();
    }

    @Override
    public void convert(BaseViewHolder helper, AlarmMsgAiExBean item) {
        ImageView iv_img = helper.getView(R.id.iv_type_alarm_msg_type);
        TextView tv_name = helper.getView(R.id.tvAiTitle);
        ImageView iv_lot = helper.getView(R.id.iv_type_split_bottom_line);

        int msgCount = getItemCount();
        int position = getItemPosition(item);
        // The split line is hidden only under the last row: with 5 items, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE.
        if(position == msgCount - 1){
            iv_lot.setVisibility(View.GONE);
        }else{
            iv_lot.setVisibility(View.VISIBLE);
        }
        AlarmMsgAdapter.setAlarmIcon(null,item.getEvent(),iv_img,pmsTranslates);
        // A bird alarm shows the recognised name only when the bird field is "yes". Without bird
        // info, the event label is shown.
        if(StringUtils.contrast("BirdAlarm",item.getEvent())
                && item.getLinkCenterExt() != null){
            AlarmInfo.LinkCenterExt.BirdInfo birdInfo = item.getLinkCenterExt().getBirdInfo();
            if(birdInfo != null){
                if(item.getLinkCenterExt().getBird().equals("yes")){
                    tv_name.setText(birdInfo.getBirdName());
                }else{
                    tv_name.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                }
            }else{
                tv_name.setText(AlarmDeviceManager.getEventLabel(item.getEvent()));
            }
        }else if(StringUtils.contrast("recface",item.getEvent())
                && item.getLinkCenterExt() != null){
            if(item.getLinkCenterExt() != null){
                if(item.getLinkCenterExt().isStranger()){
                    tv_name.setText(FunSDK.TS("TR_Common_Stranger"));
                }else{
                    tv_name.setText(item.getLinkCenterExt().getFaceSampleName());
                }
            }else{
                tv_name.setText(AlarmDeviceManager.getEventLabel(item.getEvent()));
            }
        }else{
            tv_name.setText(AlarmDeviceManager.getEventLabel(item.getEvent()));
        }
        // Selected rows get a teal title and line, and other rows a dark grey title with a light
        // grey line (ARGB hex strings).
        if (item.isSelected()) {
            tv_name.setTextColor(Color.parseColor("#FF12B5B0"));
            iv_lot.setBackgroundColor(Color.parseColor("#FF12B5B0"));
        } else {
            tv_name.setTextColor(Color.parseColor("#FF222222"));
            iv_lot.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
        }
    }

}
