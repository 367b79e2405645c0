/*
 * Drives a nine-shot panoramic capture for the current device and shows each shot in a 3x3 grid.
 * Tapping the progress bar asks the presenter to start. The presenter then calls onStartLoading
 * and onImageResult for each position, and the inner adapter turns those calls into a spinner, an
 * image or a placeholder. onPanoramicCompleted hands the list of paths to the display screen. The
 * adapter keeps one state per cell and finds cell views by tag. Leaving the screen releases the
 * presenter, and coming back offers a restart or an exit.
 */
package com.sydevia.devset.panoramic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.PanoramaView;
import com.ui.controls.RotateView;
import com.ui.controls.SimpleProgressBar;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SquareImageView;
import panoramicpresenter.PanoramicPTZPresenter;
import panoramicview.PanoramicPTZView;

import java.util.ArrayList;

/***
 * 全景拍摄PTZ控制界面
 *
 */
public class PanoramicPTZActivity extends BaseActivity implements PanoramicPTZView {
    public PanoramicPTZPresenter presenter;
    public RecyclerView recyclerView;
    public PanoramicAdapter adapter;
    public SimpleProgressBar progressBar;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_panoramic_ptz);
        initViews();
        initPresenter();
    }

    @Override
    public void onToolbarClick(int id) {
        // The progress bar acts as the start button: the activity is its click listener, and its
        // id is matched here.
        if (id == progressBar.getId()) {
            presenter.createPanoramic();
        }
    }

    @Override
    public void onStartLoading(int position) {
        // The grid only has positions 0 to 8, so any other index is ignored here and in
        // onImageResult.
        if (position < 9) {
            adapter.updateLoading(position, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop released the presenter, so a capture in progress cannot go on. After a 500 ms
        // delay the user may start over, which marks every cell as empty before calling
        // createPanoramic again, or close the screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonDialogs.showConfirmDialog(PanoramicPTZActivity.this,  FunSDK.TS("Operation_Interrupted_Retry"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.resetAll();
                        presenter.createPanoramic();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.release();
    }

    @Override
    public void onImageResult(final int position, final String bmpPath) {
        if (position < 9) {
            if (!StringUtils.isStringNULL(bmpPath)) {
                // Progress counts finished shots: position 2 gives 3/9, about 0.33, with the text
                // "3/9". An empty path leaves the bar as it was but still updates the cell.
                progressBar.setProgress((position + 1) * 1.0f / 9);
                progressBar.setText((position + 1) + "/9");
            }
            adapter.showImage(position, bmpPath);
        }
    }

    @Override
    public void onPanoramicCompleted(ArrayList<String> imgList) {
        Intent intent = new Intent(this, ShowPanormicActivity.class);
        // ShowPanormicActivity reads the list under this same "imgList" key. Finishing here keeps
        // back navigation from returning to the capture grid.
        intent.putStringArrayListExtra("imgList", imgList);
        startActivity(intent);
        finish();
    }

    public final void initPresenter() {
        presenter = new PanoramicPTZPresenter(this, getDevId(), this);
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.create_panoramic_ptz_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new PanoramicAdapter();
        recyclerView.setAdapter(adapter);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setPbColorId(R.color.theme_color);
        progressBar.setOnClickListener(this);
        progressBar.setText(FunSDK.TS("Create_Panorama"));
    }

    public class PanoramicAdapter extends RecyclerView.Adapter<PanoramicAdapter.PanoramicViewHolder> {
        /**
         * 0：default 1:loading 2:has data 3:no data
         */
        public int[] states = new int[9];

        @Override
        public int getItemCount() {
            // The grid always has nine cells, one per entry of states.
            return states.length;
        }

        @Override
        public PanoramicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_panoramic,
                    viewGroup, false);
            return new PanoramicViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PanoramicViewHolder viewHolder, final int i) {
            // The tags let updateLoading and showImage find this cell's views by position; a cell
            // that is not currently bound yields null there.
            viewHolder.imageView.setTag("imageView:" + i);
            viewHolder.loadingView.setTag("rotateView:" + i);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a cell in state 3, whose shot came back empty, retries on tap; loading
                    // or filled cells ignore taps.
                    if (states[i] == 3) {
                        presenter.retryImage(i);
                    }
                }
            });
        }

        public void resetAll() {
            if (states != null) {
                for (int i = 0; i < states.length; i++) {
                    // Every cell becomes state 3 with its spinner hidden, so a later
                    // updateLoading(i, true) also clears the old image.
                    states[i] = 3;
                    updateLoading(i, false);
                }
            }
        }

        public class PanoramicViewHolder extends RecyclerView.ViewHolder {
            public SquareImageView imageView;
            public RotateView loadingView;

            public PanoramicViewHolder(View itemView) {
                super(itemView);
                if (itemView != null) {
                    imageView = itemView.findViewById(R.id.imageView);
                    loadingView = itemView.findViewById(R.id.loadingView);
                }
            }
        }

        public void updateLoading(final int position, boolean visibility) {
            RotateView rotateView = recyclerView.findViewWithTag("rotateView:" + position);
            if (rotateView != null) {
                rotateView.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
            if (visibility) {
                // A cell that failed before still shows the placeholder, so it is cleared before
                // the spinner shows; then the cell is marked as loading.
                if (states[position] == 3) {
                    final SquareImageView imageView = recyclerView.findViewWithTag("imageView:" + position);
                    if (imageView != null) {
                        imageView.setImageBitmap(null);
                    }
                }
                states[position] = 1;
            }
        }

        public void showImage(final int position, String bmpPath) {
            final SquareImageView imageView = recyclerView.findViewWithTag("imageView:" + position);
            if (imageView != null) {
                if (!StringUtils.isStringNULL(bmpPath)) {
                    // The bitmap is decoded at the cell's current size. A null result clears the
                    // cell, and a recycled one leaves the old image in place.
                    final Bitmap bmp = PanoramaView.decodeBitmap(getBaseContext(), bmpPath,
                            imageView.getWidth(), imageView.getHeight());
                    if (bmp == null) {
                        imageView.setImageBitmap(null);
                    } else {
                        if (!bmp.isRecycled()) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                    states[position] = 2;
                } else {
                    imageView.setImageResource(R.drawable.local_video_play);
                    states[position] = 3;
                }
            }
            // Sets the state even when the cell view was not found, so the array stays right for
            // cells that are not bound; the spinner is then hidden in every case.
            states[position] = StringUtils.isStringNULL(bmpPath) ? 3 : 2;
            updateLoading(position, false);
        }
    }
}
