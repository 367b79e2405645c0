package adapter;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import contract.MyShareDevView;

/** The devices this user shares: a row names the device and tells the share's state. */
public class SharedUserAdapter extends ShareRowAdapter<MyShareUserInfoBean> {

    private final MyShareDevView listener;

    public SharedUserAdapter(MyShareDevView listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, MyShareUserInfoBean bean) {
        holder.nameText.setText(deviceName(bean.getDevId()));
        holder.stateText.setText(stateText(bean.getShareState()));
    }

    @Override
    protected void onRowClick(int index, MyShareUserInfoBean bean) {
        if (listener != null) {
            listener.onShareItemClick(index, bean);
        }
    }
}
