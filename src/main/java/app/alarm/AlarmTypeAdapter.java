/*
 * Lists alarm types in a ListView-style adapter, one row per entry of an insertion-ordered map
 * from event key to title. Row 0 shows its map value as text with no icon. Later rows show
 * AlarmDeviceManager's label for the key, plus an icon from bindTypeIcon. bindTypeIcon prefers a
 * downloaded PNG named after the type when the translation list has a URL for it, and otherwise
 * uses a built-in drawable. selectedIndex marks one row with a check view and a bordered
 * background. A click moves that mark only when a listener is set.
 */
package app.alarm;

import app.dorlario.AlarmDeviceManager;
import app.dorlario.PmsTranslateCache;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.data.PmsTranslateBean;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ib.ScreenUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Positions map to typeNames entries in insertion order, so the map's order decides the row order.
 */
public class AlarmTypeAdapter extends BaseAdapter {
    public Context context;
    public LinkedHashMap<String,String> typeNames;
    /**
     * Starts at 0, so the first row is marked selected until a click or setSelectedPosition
     * changes it.
     */
    public int selectedIndex = 0;

    public OnTypeClickListener listener;

    /**
     * Snapshot taken at construction; bindTypeIcon checks it to choose between a downloaded icon
     * and a built-in one.
     */
    public List<PmsTranslateBean> pmsTranslates;

    public AlarmTypeAdapter(Context context, LinkedHashMap<String,String> typeNames){
        this.context=context;
        this.typeNames=typeNames;
        this.pmsTranslates = PmsTranslateCache.getInstance().getTranslations();
    }

    @Override
    public int getCount() {
        return typeNames.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; a row is identified only by its position, which is what the
        // click listener receives.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder;
        View view;
        // Inflates and caches view lookups in a TypeViewHolder stored as the view's tag; a
        // recycled convertView reuses that holder.
        if (convertView == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.alarm_type_item, parent, false);
            holder = new TypeViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.iv_alarm_select_type);
            holder.titleView = (TextView) view.findViewById(R.id.tv_alarm_select_type);
            holder.selectView = (ImageView) view.findViewById(R.id.iv_alarm_select_type_select);
            holder.layoutRoot = (ConstraintLayout)view.findViewById(R.id.layoutRoot);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TypeViewHolder) view.getTag();
        }
        //适配页面
        ViewGroup vp = findRootGroup(view);
        BaseActivity.adjustRoot(vp);
        // Values and keys are read by position from the map's insertion order; with
        // {"all":"All","VideoMotion":"Motion"}, position 1 gives key VideoMotion.
        String title = (String) typeNames.values().toArray()[position];
        String[] keys = typeNames.keySet().toArray(new String[0]);
        // Runs for position 0 too, but that row's icon is hidden just below, so only the other
        // rows show it.
        bindTypeIcon(keys[position],holder);

        if(position == 0){
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setText(title);
        }else{
            holder.iconView.setVisibility(View.VISIBLE);
            holder.titleView.setText(AlarmDeviceManager.getEventLabel(keys[position]));
        }
        // Both branches set the check view and the background, so a recycled row drops the
        // highlight from its previous position.
        if (position == selectedIndex){
            holder.selectView.setVisibility(View.VISIBLE);
            holder.layoutRoot.setBackground(context.getResources().getDrawable(R.drawable.corner_1a6e6e_green_boder_8_bg));
        }else{
            holder.selectView.setVisibility(View.GONE);
            holder.layoutRoot.setBackground(context.getResources().getDrawable(R.drawable.corner_1a6e6e_8_bg));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before selectedIndex changes, so during onItemClick the
                // adapter still reports the old selection. With no listener set, a click neither
                // moves the mark nor refreshes the list.
                if(listener != null){
                    listener.onItemClick(position,v);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
    public class TypeViewHolder{
        public ConstraintLayout layoutRoot;
        public TextView titleView;
        public ImageView iconView;
        public ImageView selectView;
    }

    /**
     * 报警类型对应的默认图标
     */
    public static int getTypeIconRes(String type){
        // Switching on a String throws a NullPointerException for a null type. Unknown types fall
        // to the generic playback_icon_current drawable, and HumanDetect and
        // appEventHumanDetectAlarm share one icon.
        switch (type){
            case "Sedentariness":
                return R.drawable.playback_icon_sit;
            case "IntervalWakeAlarm":
                return R.drawable.playback_icon_interval;
            case "VolumeDetect":
                return R.drawable.playback_icon_noise;
            case "CryDetect":
                return R.drawable.playback_icon_cry;
            case "PlayPhoneMonitoring":
                return R.drawable.playback_icon_playing_phone;
            case "VideoMotion":
                return R.drawable.playback_icon_move;
            case "FallDownDetection":
                return R.drawable.playback_icon_fall;
            case "offduty":
                return R.drawable.playback_icon_leave;
            case "PrivateVehicleParking":
                return R.drawable.playback_icon_ownvehicle;
            case "LocalAlarm":
                return R.drawable.playback_icon_missed;
            case "PetDetect":
                return R.drawable.playback_icon_pet;
            case "appEventHumanDetectAlarm":
            case "HumanDetect":
                return R.drawable.playback_icon_human;
            case "NonMotorVehicleParking":
                return R.drawable.playback_icon_bicycle_stop;
            case "NonMotorVehicleDetect":
                return R.drawable.playback_icon_bicycle;
            case "LongTimeDisappear":
                return R.drawable.playback_icon_appear;
            case "Sleeper":
                return R.drawable.playback_icon_sleep;
            case "Exception_Message":
                return R.drawable.playback_icon_extract;
            case "BirdAlarm":
                return R.drawable.playback_icon_bird;
            case "VideoBlind":
                return R.drawable.playback_icon_cover;
            case "FireDetection":
                return R.drawable.playback_icon_hot;
            case "ForceDismantleAlarm":
                return R.drawable.playback_icon_focre_out;
            case "PIRAlarm":
                return R.drawable.playback_icon_wander;
            case "LowBatteryAlarm":
                return R.drawable.playback_icon_low;
            case "Package":
                return R.drawable.playback_icon_box;
            case "ParkingProtection":
                return R.drawable.playback_icon_place;
            case "ReserveWakeAlarm":
                return R.drawable.playback_icon_reservation;
            case "recface":
                return R.drawable.playback_icon_face;
            case "TYPE_RECEIVED_CALL":
                return R.drawable.playback_icon_received;
            case "Door_Noice_Msg":
                return R.drawable.playback_icon_notice;
            case "VehicleParking":
                return R.drawable.playback_icon_vehicle;
            case "ElderlyCall":
                return R.drawable.playback_icon_call;
            case "CarShapeDetect":
                return R.drawable.playback_icon_car;
            case "TimeAlbum":
                return R.drawable.playback_icon_album;
            case "SmokingDetection":
                return R.drawable.playback_icon_smoke;
            default:
                return R.drawable.playback_icon_current;
        }
    }

    /**
     * A translation entry whose et equals the type and whose URL is non-empty makes Glide load
     * <app path>/pmsFilePath/<type>.png, caching it on disk. The built-in icon from getTypeIconRes
     * is used as placeholder and error image, so a missing file still shows that icon. Without
     * such an entry, the switch below sets the built-in drawable directly.
     */
    public final void bindTypeIcon(String type, TypeViewHolder convertView){
        int imgId = 0;

        if(pmsTranslates != null && pmsTranslates.size() > 0){
            for(int i = 0; i < pmsTranslates.size(); i++){
                RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
                int iconId = getTypeIconRes(type);
                options.placeholder(iconId).error(iconId);
                // Only the first matching entry with a non-empty URL is used; the return stops the
                // loop, so later duplicates for the same type are ignored.
                if(StringUtils.contrast(type,pmsTranslates.get(i).getEt())){
                    if(!StringUtils.isStringNULL(pmsTranslates.get(i).getUrl())){
                        String preUrl = ScreenUtils.getPath(MyApplication.getContext()) + File.separator +
                                "pmsFilePath" + File.separator;
                        // The file name comes from the type string, not from the entry's URL, so
                        // the PNG must already be stored under that name.
                        String imgUrl =  preUrl + type + ".png";
                        Glide.with(context).load(imgUrl).apply(options).into(convertView.iconView);
                        return;
                    }
                }
            }
        }
        // Reached when no translation entry applies. Each case picks the same drawable
        // getTypeIconRes returns for that type, so a new type must be added to both switches to
        // show the same icon on both paths.
        switch (type){
            case "HumanDetect":
            case "appEventHumanDetectAlarm":
                imgId = R.drawable.playback_icon_human;
                break;

            case "VehicleParking":
                imgId = R.drawable.playback_icon_vehicle;
                break;

            case "NonMotorVehicleParking":
                imgId = R.drawable.playback_icon_bicycle_stop;
                break;

            case "VideoMotion":
                imgId = R.drawable.playback_icon_move;
                break;
            case "CryDetect":
                imgId = R.drawable.playback_icon_cry;
                break;

            case "CarShapeDetect":
                imgId = R.drawable.playback_icon_car;
                break;

            case "TimeAlbum":
                imgId = R.drawable.playback_icon_album;
                break;

            case "IntervalWakeAlarm":
                imgId = R.drawable.playback_icon_interval;
                break;
            case "ElderlyCall":
                imgId = R.drawable.playback_icon_call;
                break;

            case "Package":
                imgId = R.drawable.playback_icon_box;
                break;
            case "Sleeper":
                imgId = R.drawable.playback_icon_sleep;
                break;
            case "Sedentariness":
                imgId = R.drawable.playback_icon_sit;
                break;
            case "FallDownDetection":
                imgId = R.drawable.playback_icon_fall;
                break;

            case "FireDetection":
                imgId = R.drawable.playback_icon_hot;
                break;

            case "recface":
                imgId = R.drawable.playback_icon_face;
                break;

            case "VolumeDetect":
                imgId = R.drawable.playback_icon_noise;
                break;
            case "offduty":
                imgId = R.drawable.playback_icon_leave;
                break;
            case "Exception_Message":
                imgId = R.drawable.playback_icon_extract;
                break;
            case "Door_Noice_Msg":
                imgId = R.drawable.playback_icon_notice;
                break;
            case "PlayPhoneMonitoring":
                imgId = R.drawable.playback_icon_playing_phone;
                break;
            case "TYPE_RECEIVED_CALL":
                imgId = R.drawable.playback_icon_received;
                break;
            //吸烟检测
            case "SmokingDetection":
                imgId = R.drawable.playback_icon_smoke;
                break;
            case "PetDetect":
                imgId = R.drawable.playback_icon_pet;
                break;

            case "BirdAlarm":
                imgId = R.drawable.playback_icon_bird;
                break;
            case "PIRAlarm":
                imgId = R.drawable.playback_icon_wander;
                break;
            case "LongTimeDisappear":
                imgId = R.drawable.playback_icon_appear;
                break;
            case "PrivateVehicleParking":
                imgId = R.drawable.playback_icon_ownvehicle;
                break;
            case "LocalAlarm":
                imgId = R.drawable.playback_icon_missed;
                break;
            case "NonMotorVehicleDetect":
                imgId = R.drawable.playback_icon_bicycle;
                break;
            case "ReserveWakeAlarm":
                imgId = R.drawable.playback_icon_reservation;
                break;
            case "VideoBlind":
                imgId = R.drawable.playback_icon_cover;
                break;
            case "LowBatteryAlarm":
                imgId = R.drawable.playback_icon_low;
                break;
            case "ParkingProtection":
                imgId = R.drawable.playback_icon_place;
                break;
            case "ForceDismantleAlarm":
                imgId = R.drawable.playback_icon_focre_out;
                break;
            default:
                imgId = R.drawable.playback_icon_current;
                break;
        }
        // Setting a resource directly shows the built-in icon at once.
        convertView.iconView.setImageResource(imgId);
    }

    public void setListener(OnTypeClickListener listener){
        this.listener = listener;
    }
    /**
     * Only stores the index; the check mark moves on the next getView, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position){
        this.selectedIndex = position;
    }

    public interface OnTypeClickListener{
        void onItemClick(int position,View view);
    }
    /**
     * Returns the item's own layoutRoot when the inflated row has one. Otherwise it walks from the
     * activity's focused view up through its parents and returns the topmost parent it reaches. It
     * returns the focused view itself when that view has no parent, and null when nothing has
     * focus.
     */
    public ViewGroup findRootGroup(View pView) {
        // The cast runs before any lookup, so context must be a FragmentActivity even when
        // layoutRoot is found.
        Activity a = (FragmentActivity) context;
        ViewGroup rootView = (ViewGroup) pView.findViewById(R.id.layoutRoot);
        if (rootView != null)
            return rootView;

        if (a == null) {
            return rootView;
        }

        View focusView = a.getCurrentFocus();
        if (focusView != null) {
            ViewParent vp = focusView.getParent();
            if (vp != null) {
                rootView = (ViewGroup) vp;
                for (; ; ) {
                    vp = vp.getParent();
                    if (vp == null)
                        break;

                    rootView = (ViewGroup) vp;
                }

                return rootView;
            } else {
                rootView = (ViewGroup) focusView;
            }
        }

        return rootView;
    }
}
