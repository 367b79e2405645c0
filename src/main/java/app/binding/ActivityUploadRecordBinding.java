/*
 * Binds the activity_upload_record layout's XTitleBar, two TextViews each paired with a plain
 * View, and a ViewPager2, all under a LinearLayout root. inflate builds the tree and calls bind.
 * bind maps snake_case ids onto differently named fields and throws if any of the six is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.see.iot.R;
import com.ui.controls.XTitleBar;

/**
 * ViewBinding for {@code activity_upload_record}.
 */
public final class ActivityUploadRecordBinding implements ViewBinding {
    /**
     * bind casts its argument to LinearLayout, so the layout root must be one.
     */
    public final LinearLayout root;

    public final XTitleBar titleBar;

    public final TextView uploadTab;

    /**
     * Plain View: bind imposes no widget type on it and only requires that the id exists.
     */
    public final View uploadIndicator;

    public final TextView uploadedTab;

    public final View uploadedIndicator;

    public final ViewPager2 viewPager;

    /**
     * Arguments follow bind's lookup order. The two TextViews share a type, as do the two
     * indicator Views, so swapping either pair would compile unnoticed.
     */
    public ActivityUploadRecordBinding(LinearLayout root, XTitleBar titleBar, TextView uploadTab,
                                       View uploadIndicator, TextView uploadedTab,
                                       View uploadedIndicator, ViewPager2 viewPager) {
        this.root = root;
        this.titleBar = titleBar;
        this.uploadTab = uploadTab;
        this.uploadIndicator = uploadIndicator;
        this.uploadedTab = uploadedTab;
        this.uploadedIndicator = uploadedIndicator;
        this.viewPager = viewPager;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityUploadRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with parent for layout params but attaches only through the explicit addView, which
     * needs a non-null parent.
     */
    public static ActivityUploadRecordBinding inflate(LayoutInflater inflater,
                                                      ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_upload_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Field names do not follow the ids: titleBar comes from xb_upload_record_title and viewPager
     * from vp_upload_record. Renaming an id in the XML therefore means editing this method, not
     * the field.
     */
    public static ActivityUploadRecordBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.xb_upload_record_title;
            // The explicit cast duplicates what the generic return type would infer; either way, a
            // view of another class under this id throws ClassCastException here.
            XTitleBar titleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            id = R.id.tv_upload_tab;
            TextView uploadTab = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (uploadTab == null) {
                break missingId;
            }
            id = R.id.v_upload_indicator;
            View uploadIndicator = ViewBindings.findChildViewById(rootView, id);
            if (uploadIndicator == null) {
                break missingId;
            }
            id = R.id.tv_uploaded_tab;
            TextView uploadedTab = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (uploadedTab == null) {
                break missingId;
            }
            id = R.id.v_uploaded_indicator;
            View uploadedIndicator = ViewBindings.findChildViewById(rootView, id);
            if (uploadedIndicator == null) {
                break missingId;
            }
            id = R.id.vp_upload_record;
            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            return new ActivityUploadRecordBinding((LinearLayout) rootView, titleBar, uploadTab,
                    uploadIndicator, uploadedTab, uploadedIndicator, viewPager);
        }
        // Reached only through a break, when id holds the first of the six ids that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
