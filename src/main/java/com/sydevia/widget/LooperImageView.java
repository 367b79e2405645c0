package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Swipes through a list of picture files, one page each; the call-back hears the index of the
 * picture turned to.
 */
public class LooperImageView extends ViewPager {

    public interface SelectCallBack {
        void onSelect(int index);
    }

    private final List<String> paths = new ArrayList<>();
    private SelectCallBack selectCallBack;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(image).load(new File(paths.get(position))).into(image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public LooperImageView(Context context) {
        this(context, null);
    }

    public LooperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (selectCallBack != null) {
                    selectCallBack.onSelect(position);
                }
            }
        });
    }

    /** Shows the pictures, starting at the index. */
    public void setImageList(List<String> imagePaths, int index) {
        paths.clear();
        if (imagePaths != null) {
            paths.addAll(imagePaths);
        }
        adapter.notifyDataSetChanged();
        if (index >= 0 && index < paths.size()) {
            setCurrentItem(index, false);
        }
    }

    public void setSelectCallBack(SelectCallBack callBack) {
        this.selectCallBack = callBack;
    }
}
