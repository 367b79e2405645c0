/*
 * Binds AiMarketBean items to rows that show an icon, a name and a translated, colored state
 * label. onCreateDefViewHolder inflates each row and wraps it in AiMarketViewHolder, which looks
 * up the three child views once. convert then fills them for each item through the holder's static
 * getters.
 */
package com.sydevia.activity.monitor.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.see.iot.R;
import com.sydevia.data.AiMarketBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AiMarketAdapter extends BaseQuickAdapter<AiMarketBean, AiMarketAdapter.AiMarketViewHolder> {

    public AiMarketAdapter() {
        // Layout id 0 is passed because onCreateDefViewHolder inflates the row layout itself.
        super(0);
        // Registers the icon, name and state views so that taps on them reach the adapter's
        // child-click listener.
        addChildClickViewIds(R.id.ivItemImage, R.id.tvAiName, R.id.tvState);
    }

    @Override
    public void convert(AiMarketViewHolder baseViewHolder, AiMarketBean aiMarketBean) {

        AiMarketViewHolder.getNameView(baseViewHolder).setText(aiMarketBean.getName());
        AiMarketViewHolder.getIconView(baseViewHolder).setImageResource(aiMarketBean.getDrawableId());
        // State 1 shows in-use in the theme color, and 2 shows out-of-date in its own color. Any
        // other value, including 0, falls through to not-opened in the hint color.
        if (aiMarketBean.getState() == 1) {
            AiMarketViewHolder.getStateView(baseViewHolder).setText(FunSDK.TS("in_normal_use"));
            AiMarketViewHolder.getStateView(baseViewHolder).setTextColor(getContext().getResources().getColor(R.color.theme_color, null));
        } else if (aiMarketBean.getState() == 2) {

            AiMarketViewHolder.getStateView(baseViewHolder).setText(FunSDK.TS("out_of_date"));
            AiMarketViewHolder.getStateView(baseViewHolder).setTextColor(getContext().getResources().getColor(R.color.color_E84C46, null));

        } else {

            AiMarketViewHolder.getStateView(baseViewHolder).setText(FunSDK.TS("not_opened"));
            AiMarketViewHolder.getStateView(baseViewHolder).setTextColor(getContext().getResources().getColor(R.color.hint_color, null));
        }
    }

    //继承自BaseViewHolder
    public static class AiMarketViewHolder extends BaseViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView stateView;

        /**
         * The views are resolved once here, so convert does no view lookups when it binds an item.
         */
        public AiMarketViewHolder(View itemView) {
            super(itemView);
            //寻找Id
            iconView = itemView.findViewById(R.id.ivItemImage);
            nameView = itemView.findViewById(R.id.tvAiName);
            stateView = itemView.findViewById(R.id.tvState);

        }

        public static ImageView getIconView(AiMarketViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getNameView(AiMarketViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getStateView(AiMarketViewHolder holder) {
            return holder.stateView;
        }
    }

    @Override
    public AiMarketViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new AiMarketViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_monitor_ai_market_more, parent, false));
    }
}
