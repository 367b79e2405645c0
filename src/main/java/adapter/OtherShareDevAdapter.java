package adapter;

import com.lib.sdk.bean.share.OtherShareDevUserBean;

import contract.OtherShareDevView;

/**
 * The devices other users share with this user: a row names the device and tells the sharing
 * account with the share's state.
 */
public class OtherShareDevAdapter extends ShareRowAdapter<OtherShareDevUserBean> {

    private final OtherShareDevView listener;

    public OtherShareDevAdapter(OtherShareDevView listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, OtherShareDevUserBean bean) {
        holder.nameText.setText(bean.getDevName() != null ? bean.getDevName() : deviceName(bean.getDevId()));
        holder.stateText.setText(bean.getAccount() + "  " + stateText(bean.getShareState()));
    }

    @Override
    protected void onRowClick(int index, OtherShareDevUserBean bean) {
        if (listener != null) {
            listener.onShareItemClick(index, bean);
        }
    }
}
