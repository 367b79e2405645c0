package callbacks;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

/** A paged list page: the next page, the edit bar's buttons and leaving the edit mode. */
public interface PageCallback extends OnLoadMoreListener {

    void onBottomButtonClick(int index);

    void onCancelClick();
}
