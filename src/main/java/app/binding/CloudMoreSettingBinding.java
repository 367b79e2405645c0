/*
 * Binds the activity_cloud_more_setting layout to final fields for a switch icon, two save-tip
 * texts, a background view and a title bar. inflate creates the root, optionally adds it to
 * parent, and passes it to bind. bind resolves each id in order and builds the binding only when
 * all of them are found; otherwise it throws naming the missing id. contentLayout is the root view
 * itself, so it and root are one object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.see.iot.R;
import com.ui.controls.XTitleBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code activity_cloud_more_setting}.
 */
public final class CloudMoreSettingBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView switchIcon;

    public final ConstraintLayout contentLayout;

    public final TextView saveTipText;

    public final TextView saveTipText2;

    /**
     * Held as a plain View with no cast, so any widget type with the viewBg id satisfies bind.
     */
    public final View background;

    public final XTitleBar titleBar;

    public CloudMoreSettingBinding(ConstraintLayout root, ImageView switchIcon,
                                   ConstraintLayout contentLayout, TextView saveTipText,
                                   TextView saveTipText2, View background, XTitleBar titleBar) {
        this.root = root;
        this.switchIcon = switchIcon;
        this.contentLayout = contentLayout;
        this.saveTipText = saveTipText;
        this.saveTipText2 = saveTipText2;
        this.background = background;
        this.titleBar = titleBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static CloudMoreSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CloudMoreSettingBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        // Inflates detached and uses parent only for layout params. Attaching is left to addView,
        // which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_cloud_more_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CloudMoreSettingBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.ivSwitch;
            ImageView switchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (switchIcon == null) {
                break missingId;
            }

            // Because this cast comes after the ivSwitch lookup, a root that lacks ivSwitch
            // reports the missing id. A wrong root type is reported as a ClassCastException only
            // when ivSwitch is present.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.tvSaveTips;
            TextView saveTipText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (saveTipText == null) {
                break missingId;
            }

            id = R.id.tvSaveTips2;
            TextView saveTipText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (saveTipText2 == null) {
                break missingId;
            }

            id = R.id.viewBg;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.xTitleBar;
            XTitleBar titleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // root is the same rootView cast again, so root and contentLayout are identical
            // references.
            return new CloudMoreSettingBinding((ConstraintLayout) rootView, switchIcon,
                    contentLayout, saveTipText, saveTipText2, background, titleBar);
        }
        // id still holds the last id assigned before the break, which is the lookup that came back
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
