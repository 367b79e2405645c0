package adapter;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

/** The users one device is shared with: a row names the user (or the share) and tells its state. */
public class ShareUserAdapter extends ShareRowAdapter<MyShareUserInfoBean> {

    public interface OnItemClickListener {
        void onItemClick(int index, MyShareUserInfoBean bean);
    }

    private final ShareUserAdapter.OnItemClickListener listener;

    public ShareUserAdapter(ShareUserAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, MyShareUserInfoBean bean) {
        holder.nameText.setText(bean.getAccount() != null ? bean.getAccount() : bean.getShareId());
        holder.stateText.setText(stateText(bean.getShareState()));
    }

    @Override
    protected void onRowClick(int index, MyShareUserInfoBean bean) {
        if (listener != null) {
            listener.onItemClick(index, bean);
        }
    }
}
