/*
 * Shows a device's channels as pages of a pager, each page a MultiWinLayout holding four channel
 * windows, so page p covers channels p*4 to p*4+3. instantiateItem detaches the reused page view
 * from any old parent, adds it, paints each window's channel state through showChannelState and
 * hooks window selection to ChannelSelectListener. showChannelState blanks windows past
 * channelCount, starts a background thumbnail load from a per-channel JPEG, and maps the numeric
 * state to an icon, a label and a cover. ThumbnailLoadTask decodes off the main thread and applies
 * its result only if the ImageView's tag still names its file.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ChannelStateProvider;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.sydevia.widget.MultiWinLayout;
import image.ThumbnailDecoder;
import pager.PagerAdapterBase;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

public class ChannelPagerAdapter extends PagerAdapterBase {
    /**
     * Holds one page view per entry. The same views are added and removed as pages come and go,
     * and each view's tag serves as the page title.
     */
    public List<MultiWinLayout> windows;
    /**
     * Windows whose channel index is at or past this count are drawn as empty slots.
     */
    public int channelCount;
    /**
     * Set with setChannelStateProvider; without it, instantiateItem skips drawing channel states.
     */
    public ChannelStateProvider channelState;
    public ChannelSelectListener selectListener;
    public String deviceSn;

    public ChannelPagerAdapter(String sn, List<MultiWinLayout> windows, int count) {
        this.deviceSn = sn;
        this.windows = windows;
        this.channelCount = count;
    }

    @Override
    public int getCount() {
        return windows == null ? 0 : windows.size();
    }

    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page view's tag must be a CharSequence or null, or this cast throws
        // ClassCastException.
        return (CharSequence) windows.get(position).getTag();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = windows.get(position);

        // A view can have only one parent, and addView throws if it already has one, so a page
        // left in another container is taken out first.
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
                Log.e("ChannelPager", "instantiateItem remove view");
            }
        }
        container.addView(view);

        // each page holds four channel windows
        if (channelState != null) {
            for (int i = 0; i < 4; ++i) {
                // For example, page 2, window 3 gives channel 2 * 4 + 3 = 11.
                int index = position * 4 + i;
                View v = windows.get(position).getWindowView(i);
                showChannelState(v, deviceSn, index, channelState.getChannelState(deviceSn, index));
            }
        }
        // Set again on each instantiate so the callback carries this page's position.
        windows.get(position).setOnMultiWndListener(new MultiWinLayout.OnWindowSelectListener() {
            @Override
            public boolean onWindowTouch(View v, MotionEvent event, boolean local) {
                return false;
            }

            @Override
            public void onWindowMotion(View v, MotionEvent event) {
            }

            @Override
            public boolean onWindowMove(int wndId, float x, float y) {

                return true;


            }

            @Override
            public boolean onShowWindow(int wndId, boolean show) {
                return false;
            }

            @Override
            public boolean onWindowLongClick(int wndId, View v) {
                return false;
            }

            @Override
            public void onDoubleTapWindow(int wndId) {
                //NOTE: DO nothing
            }

            @Override
            public void onSelectedWindow(int wndId, boolean select) {
                // Reports the page index and the window id within the page; the listener's boolean
                // result is ignored.
                if (selectListener != null) {
                    selectListener.onChannelSelected(position, wndId);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int pos, Object o) {
        // Only detaches the view; it stays in windows and is added again later.
        container.removeView(windows.get(pos));
    }

    public List<MultiWinLayout> getWindows() {
        return windows;
    }

    public void setChannelStateProvider(ChannelStateProvider provider) {
        channelState = provider;
    }

    public void setChannelSelectListener(ChannelSelectListener listener) {
        this.selectListener = listener;
    }

    public final void showChannelState(final View view, final String sn, int channel, int state) {
        // Returns before touching the view when StringUtils.isStringNULL accepts the serial.
        if (StringUtils.isStringNULL(sn)) {
            return;
        }

        if (view != null) {
            // Any exception here, such as a child view that is not found, is printed and leaves
            // the window partly updated instead of ending the app.
            try {
                ButtonCheck button = view.findViewById(R.id.btn_chn_state);
                final View windowCoverView = view.findViewById(R.id.view_cover);
                final ImageView thumbView = view.findViewById(R.id.iv_chn_thumb);
                // With channelCount 6, page 1 holds channels 4 to 7, so the windows for 6 and 7
                // get a hidden button, a shown cover and the background image, and no thumbnail
                // load starts for them.
                if (channel >= channelCount) {
                    button.setVisibility(View.GONE);
                    windowCoverView.setVisibility(View.VISIBLE);
                    thumbView.setImageResource(R.drawable.monitor_bg);
                    return;
                } else {
                    button.setVisibility(View.VISIBLE);
                }

                //start thumb
                if(thumbView != null){
                    // Thumbnails are files named by serial and channel, such as <sn>_5.jpg under
                    // MyApplication.thumbnailDir.
                    final String path = MyApplication.thumbnailDir+ File.separator +sn+"_"+channel+".jpg";
                    new ThumbnailLoadTask(view.getContext(), thumbView, null, path).executeOnExecutor(Executors.newCachedThreadPool());
                }
                //end thumb

                if (state == 0) {
                    // A state of 0 is asked of the provider again only when FunSDK.GetDevState(sn,
                    // 3) is positive. Otherwise 0 falls to the default branch and shows offline.
                    if (FunSDK.GetDevState(sn, 3) > 0) {
                        state = channelState.requestChannelState(sn, channel);
                    }
                }
                // Only state 4 hides the cover. State 6 and any value without a case show offline,
                // 8 shows sleep and 1 shows not configured, while 2, 3, 5 and 7 share one icon
                // with their own labels.
                switch (state) {
                    case 1:
                        button.setNormalBg(R.drawable.ic_chn_state_no_config);
                        button.setBottomText(FunSDK.TS("TR_No_Config"));
                        windowCoverView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        button.setNormalBg(R.drawable.ic_chn_state_no_login);
                        button.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                        windowCoverView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        button.setNormalBg(R.drawable.ic_chn_state_no_login);
                        button.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                        windowCoverView.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        button.setNormalBg(R.drawable.ic_chn_state_online);
                        button.setBottomText(FunSDK.TS("TR_Online"));
                        windowCoverView.setVisibility(View.GONE);
                        break;
                    case 5:
                        button.setNormalBg(R.drawable.ic_chn_state_no_login);
                        button.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                        windowCoverView.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        button.setNormalBg(R.drawable.ic_chn_state_offline);
                        button.setBottomText(FunSDK.TS("TR_Offline"));
                        windowCoverView.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        button.setNormalBg(R.drawable.ic_chn_state_no_login);
                        button.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                        windowCoverView.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        button.setNormalBg(R.drawable.ic_chn_state_sleep);
                        button.setBottomText(FunSDK.TS("TR_Sleep"));
                        windowCoverView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        button.setNormalBg(R.drawable.ic_chn_state_offline);
                        button.setBottomText(FunSDK.TS("TR_Offline"));
                        windowCoverView.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public interface ChannelSelectListener {
        boolean onChannelSelected(int index, int localIndex);
    }

    /**
     * Tags on the ImageView carry its state: the default tag holds the path being loaded,
     * R.id.state_tv the bitmap shown and R.id.imageview the file's modification time.
     */
    public class ThumbnailLoadTask extends AsyncTask<Void, Integer, Integer> {
        public String path;
        public Bitmap bitmap = null;
        public ImageView imageView;
        public TextView titleView;
        public String cacheDir;
        public Context context;

        public ThumbnailLoadTask(Context context, ImageView imageView, TextView titleView, String path) {
            this.context = context;
            this.imageView = imageView;
            this.titleView = titleView;
            this.path = path;
            // Setting the tag here marks the newest request, so an older task for the same view
            // sees a different path and drops its result.
            this.imageView.setTag(path);
            this.cacheDir = MyApplication.cacheDir;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Decodes at 352 by 288 through ThumbnailDecoder; the result code is always 0, and
            // onPostExecute looks only at bitmap.
            bitmap = ThumbnailDecoder.decode(cacheDir, path, 352, 288);
            return 0;
        }

        @Override
        public void onPostExecute(Integer r) {
            // the view may have been rebound to another path meanwhile
            String currentPath = (String) imageView.getTag();
            // A different or missing path means the view now belongs to another load, so this
            // result is dropped.
            if (currentPath == null || !path.equals(currentPath)) {
                if (bitmap != null) {
                    bitmap = null;
                }
                return;
            }
            Bitmap currentBitmap = (Bitmap) imageView.getTag(R.id.state_tv);

            if (bitmap != null && !bitmap.isRecycled()) {

                imageView.setImageBitmap(bitmap);

                // File.lastModified gives 0 when the file does not exist.
                Long timeMillis = new File(path).lastModified();
                imageView.setTag(R.id.imageview, timeMillis);

                imageView.setTag(R.id.state_tv, bitmap);
            } else {
                // A null or recycled bitmap clears the stored bitmap tag and shows the
                // placeholder.
                imageView.setTag(R.id.state_tv, null);
                imageView.setImageResource(R.drawable.monitor_bg);
            }
        }

    }
}
