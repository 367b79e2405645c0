/*
 * Gives typed, final references to the views of the activity_aov_working_mode_layout layout: three
 * mode rows with their select icons, titles and tips, five list items, the title bar, the help
 * button and the containers. Both inflate overloads produce a root view and pass it to bind. bind
 * looks up every required child by id and hands the results to the constructor. If a child is
 * missing, bind throws a NullPointerException that names the id. The fields are set once and never
 * change, and root and contentLayout refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code activity_aov_working_mode_layout}.
 */
public final class AovWorkingModeBinding implements ViewBinding {
    /**
     * Set by bind from rootView cast to ConstraintLayout. A layout whose top-level view is another
     * type fails with a ClassCastException, not with the missing-view exception.
     */
    public final ConstraintLayout root;

    public final XTitleBar titleBar;

    public final BtnColorBK helpButton;

    public final ConstraintLayout customModeLayout;

    public final ConstraintLayout performanceModeLayout;

    public final ConstraintLayout powerSaveLayout;

    public final ImageView customModeSelect;

    public final ImageView performanceModeSelect;

    public final ImageView powerSaveSelect;

    /**
     * Not looked up by id: bind passes the root view itself here, so it is always the same
     * reference as root.
     */
    public final ConstraintLayout contentLayout;

    public final ListSelectItem alarmIntervalItem;

    public final ListSelectItem fpsItem;

    public final ListSelectItem maxRecordItem;

    public final ListSelectItem newAlarmIntervalItem;

    public final ListSelectItem recordItem;

    public final LinearLayout customModeSettingLayout;

    public final LinearLayout mainLayout;

    public final TextView customModeTip;

    public final TextView customModeTitle;

    public final TextView performanceModeTip;

    public final TextView performanceModeTitle;

    public final TextView powerSaveTip;

    public final TextView powerSaveTitle;

    public final TextView tips;

    /**
     * Only stores the references and checks nothing for null. A binding built directly through
     * this constructor can therefore hold nulls that bind would have rejected.
     */
    public AovWorkingModeBinding(ConstraintLayout root, XTitleBar titleBar, BtnColorBK helpButton,
                                 ConstraintLayout customModeLayout,
                                 ConstraintLayout performanceModeLayout,
                                 ConstraintLayout powerSaveLayout, ImageView customModeSelect,
                                 ImageView performanceModeSelect, ImageView powerSaveSelect,
                                 ConstraintLayout contentLayout, ListSelectItem alarmIntervalItem,
                                 ListSelectItem fpsItem, ListSelectItem maxRecordItem,
                                 ListSelectItem newAlarmIntervalItem, ListSelectItem recordItem,
                                 LinearLayout customModeSettingLayout, LinearLayout mainLayout,
                                 TextView customModeTip, TextView customModeTitle,
                                 TextView performanceModeTip, TextView performanceModeTitle,
                                 TextView powerSaveTip, TextView powerSaveTitle, TextView tips) {
        this.root = root;
        this.titleBar = titleBar;
        this.helpButton = helpButton;
        this.customModeLayout = customModeLayout;
        this.performanceModeLayout = performanceModeLayout;
        this.powerSaveLayout = powerSaveLayout;
        this.customModeSelect = customModeSelect;
        this.performanceModeSelect = performanceModeSelect;
        this.powerSaveSelect = powerSaveSelect;
        this.contentLayout = contentLayout;
        this.alarmIntervalItem = alarmIntervalItem;
        this.fpsItem = fpsItem;
        this.maxRecordItem = maxRecordItem;
        this.newAlarmIntervalItem = newAlarmIntervalItem;
        this.recordItem = recordItem;
        this.customModeSettingLayout = customModeSettingLayout;
        this.mainLayout = mainLayout;
        this.customModeTip = customModeTip;
        this.customModeTitle = customModeTitle;
        this.performanceModeTip = performanceModeTip;
        this.performanceModeTitle = performanceModeTitle;
        this.powerSaveTip = powerSaveTip;
        this.powerSaveTitle = powerSaveTitle;
        this.tips = tips;
    }

    /**
     * getRoot() returns root, which is the same object passed to bind as rootView.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * With a null parent the inflater has no container to build layout params from, so the
     * returned root is detached and has default params.
     */
    public static AovWorkingModeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is given to the inflater only so it can create matching layout params, and
     * inflation never attaches. Attaching happens only through addView below, so attachToParent
     * true needs a non-null parent or addView throws a NullPointerException.
     */
    public static AovWorkingModeBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_aov_working_mode_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so a missing view throws after the root has
        // already been added to parent.
        return bind(root);
    }

    /**
     * Looks up the required children in a fixed order and returns a binding only when all are
     * found. Otherwise it throws with the resource name of the failing id, in the
     * package:type/entry form that Resources.getResourceName returns. No view in this binding is
     * optional.
     */
    public static AovWorkingModeBinding bind(View rootView) {
        // The code after the block reads id, so the compiler's definite-assignment rule forces id
        // to be set before the first break. Any new lookup must likewise assign id before testing
        // its result, or the message names the previous view.
        int id;
        // Labeled block: each lookup first stores its id, and a null result from ViewBindings.a breaks
        // out with id still naming that view. Checks run top to bottom, so only the first missing
        // view is reported.
        missingId:
        {
            id = R.id.AovWorkingModeTitle;
            XTitleBar titleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.aovHelpBtn;
            BtnColorBK helpButton = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.clCustomMode;
            ConstraintLayout customModeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (customModeLayout == null) {
                break missingId;
            }

            id = R.id.clPerformanceMode;
            ConstraintLayout performanceModeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (performanceModeLayout == null) {
                break missingId;
            }

            id = R.id.clPowerSaveing;
            ConstraintLayout powerSaveLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (powerSaveLayout == null) {
                break missingId;
            }

            id = R.id.ivCustomModeSelect;
            ImageView customModeSelect = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (customModeSelect == null) {
                break missingId;
            }

            id = R.id.ivPerformanceModeSelect;
            ImageView performanceModeSelect = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (performanceModeSelect == null) {
                break missingId;
            }

            id = R.id.ivPowerSaveingSelect;
            ImageView powerSaveSelect = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (powerSaveSelect == null) {
                break missingId;
            }

            // A cast, not a lookup, so this step can never break out. The ClassCastException for a
            // wrong root type only happens after the eight lookups above have all succeeded.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The five ListSelectItem rows from here on are required as well. A layout that lacks
            // any one of them makes bind fail as a whole.
            id = R.id.lisAovAlarmTimeInterval;
            ListSelectItem alarmIntervalItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
            if (alarmIntervalItem == null) {
                break missingId;
            }

            id = R.id.lisFpsSetting;
            ListSelectItem fpsItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
            if (fpsItem == null) {
                break missingId;
            }

            id = R.id.lisMaxRecordLength;
            ListSelectItem maxRecordItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
            if (maxRecordItem == null) {
                break missingId;
            }

            id = R.id.lisNewAovAlarmTimeInterval;
            ListSelectItem newAlarmIntervalItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
            if (newAlarmIntervalItem == null) {
                break missingId;
            }

            id = R.id.lisRecordSetting;
            ListSelectItem recordItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
            if (recordItem == null) {
                break missingId;
            }

            id = R.id.llCustomModeSetting;
            LinearLayout customModeSettingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (customModeSettingLayout == null) {
                break missingId;
            }

            id = R.id.llMain;
            LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.tvCustomModeTip;
            TextView customModeTip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (customModeTip == null) {
                break missingId;
            }

            id = R.id.tvCustomModeTitle;
            TextView customModeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (customModeTitle == null) {
                break missingId;
            }

            id = R.id.tvPerformanceModeTip;
            TextView performanceModeTip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (performanceModeTip == null) {
                break missingId;
            }

            id = R.id.tvPerformanceModeTitle;
            TextView performanceModeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (performanceModeTitle == null) {
                break missingId;
            }

            id = R.id.tvPowerSaveingTip;
            TextView powerSaveTip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (powerSaveTip == null) {
                break missingId;
            }

            id = R.id.tvPowerSaveingTitle;
            TextView powerSaveTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (powerSaveTitle == null) {
                break missingId;
            }

            id = R.id.tvTips;
            TextView tips = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            // rootView is cast a second time for root, which is why root and contentLayout hold
            // the same reference.
            return new AovWorkingModeBinding((ConstraintLayout) rootView, titleBar, helpButton,
                    customModeLayout, performanceModeLayout, powerSaveLayout, customModeSelect,
                    performanceModeSelect, powerSaveSelect, contentLayout, alarmIntervalItem,
                    fpsItem, maxRecordItem, newAlarmIntervalItem, recordItem,
                    customModeSettingLayout, mainLayout, customModeTip, customModeTitle,
                    performanceModeTip, performanceModeTitle, powerSaveTip, powerSaveTitle, tips);
        }
        // Reached only through a break, with id still set to the failed lookup. For example, a
        // missing tvTips yields a message ending in ":id/tvTips".
        String missingId = rootView.getResources().getResourceName(id);
        // Callers see a NullPointerException, not a resource or state exception, so any code that
        // catches this failure has to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
