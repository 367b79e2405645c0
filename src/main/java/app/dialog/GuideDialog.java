/*
 * Shows a guide dialog that the user cannot cancel, with five swipeable pages, each a Lottie
 * animation whose asset path depends on whether LocaleUtils reports a Chinese locale. show()
 * inflates the binding, builds the pages into pageViews, hands them to a ViewPagerAdapter and
 * wires two listeners. The page-change listener stores the selected index in currentPage and swaps
 * the tip text and the next button label. The next button reads that same currentPage to decide
 * whether to advance or close. Both paths read pageViews and currentPage, so show() must run
 * before any click or page event reaches onNextClick.
 */
package app.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.fragment.mediafragment.view.ViewPagerAdapter;

import app.common.LocaleUtils;
import app.common.Logger;
import app.binding.GuideDialogBinding;

import java.util.ArrayList;

public final class GuideDialog {
    /**
     * Stored by show() before the page loop, because the locale check inside the loop reads this
     * field.
     */
    public Activity activity;
    public AlertDialog dialog;
    /**
     * Filled by show() with one inflated page per loop pass; its size minus one is the last page
     * index used by both the next button and the page listener.
     */
    public ArrayList<View> pageViews = new ArrayList<>();
    /**
     * Index of the selected page, changed only through setCurrentPage from the page-change
     * listener; it starts at 0 to match the pager's first item.
     */
    public Integer currentPage = 0;
    public GuideDialogBinding binding;

    /**
     * Advances the pager by one page, or dismisses the dialog when the stored page is the last.
     * With five pages the last index is 4: from page 2 the pager moves to item 3, which fires
     * onPageSelected and updates currentPage; from page 4 the dialog closes.
     */
    public static final void onNextClick(GuideDialog guideDialog, View view) {
        Integer current = guideDialog.currentPage;
        int lastPage = guideDialog.pageViews.size() - 1;
        if (current == null || current.intValue() != lastPage) {
            GuideDialogBinding binding = guideDialog.binding;
            ViewPager viewPager = binding == null ? null : binding.viewPager;
            if (viewPager != null) {
                Integer page = guideDialog.currentPage;
                // The new index is not stored here; currentPage changes only when the pager
                // reports the selection.
                viewPager.setCurrentItem(page.intValue() + 1);
            }
        } else {
            AlertDialog dlg = guideDialog.dialog;
            if (dlg != null) {
                dlg.dismiss();
            }
        }
    }

    public final GuideDialogBinding getBinding() {
        return binding;
    }

    public final ArrayList<View> getPageViews() {
        return pageViews;
    }

    public final void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * A null activity returns at once and leaves every field untouched. Any exception thrown while
     * building is caught and printed, so a failure can leave the dialog partly set up or not
     * shown.
     */
    public final void show(Activity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert);
            // The binding is created before the builder gets its root view and before the pages
            // are inflated, since both use binding.viewPager.
            this.binding = GuideDialogBinding.inflate(LayoutInflater.from(activity));
            builder.setView(binding == null ? null : binding.getRoot());

            BaseActivity.adjustInsets(binding == null ? null : binding.getRoot());

            this.dialog = builder.create();
            Window window = dialog == null ? null : dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            if (window != null) {
                window.setDimAmount(0.4f);
            }
            if (window != null) {
                window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
            }
            // Five pages, matching the five tip cases in the page listener. For example, idx 0
            // loads img/cn/tutorial_01.json under a Chinese locale and img/en/tutorial_01_en.json
            // otherwise, and idx 4 loads the tutorial_05 files.
            for (int idx = 0; idx < 5; idx++) {
                // Passing the pager as parent with attachToRoot false lets the layout params be
                // built for the pager while leaving the adding of the view to the adapter.
                View view = LayoutInflater.from(activity)
                        .inflate(
                                R.layout.item_guide_use_monitor,
                                binding == null ? null : binding.viewPager,
                                false
                        );
                LottieAnimationView animationView = view.findViewById(R.id.lottie_view);
                if (LocaleUtils.isChineseLocale(this.activity)) {
                    String temp = "img/cn/tutorial_0" + (idx + 1) + ".json";
                    animationView.setAnimation(temp);
                    Logger.d("guide", temp);
                } else {
                    String temp = "img/en/tutorial_0" + (idx + 1) + "_en.json";
                    animationView.setAnimation(temp);
                    Logger.d("guide", temp);
                }
                pageViews.add(view);
            }
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
            ViewPager viewPager = binding == null ? null : binding.viewPager;
            if (viewPager != null) {
                viewPager.setAdapter(viewPagerAdapter);
            }
            // Back press and outside touch do not close the dialog, so closing goes through
            // onNextClick on the last page.
            if (dialog != null) {
                dialog.setCancelable(false);
            }
            if (dialog != null) {
                dialog.show();
            }

            ViewPager viewPager1 = binding == null ? null : binding.viewPager;
            if (viewPager1 != null) {
                viewPager1.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(final int position) {
                        super.onPageSelected(position);
                        // Stored first, so a later next-button click advances from the page the
                        // user swiped to rather than from an old index.
                        setCurrentPage(position);
                        // On the last index (4 with five pages) the button reads Done, otherwise
                        // next_step; both strings pass through FunSDK.TS.
                        if (position == getPageViews().size() - 1) {
                            GuideDialogBinding guideDialogBinding = GuideDialog.this.getBinding();
                            Button button = guideDialogBinding == null ? null : guideDialogBinding.btnNext;
                            if (button != null) {
                                button.setText(FunSDK.TS("Done"));
                            }
                        } else {
                            GuideDialogBinding guideDialogBinding = GuideDialog.this.getBinding();
                            Button button = guideDialogBinding == null ? null : guideDialogBinding.btnNext;
                            if (button != null) {
                                button.setText(FunSDK.TS("next_step"));
                            }
                        }
                        // Positions 0 to 4 each set their own tip key, Tip1 to Tip5; any other
                        // position leaves the tip unchanged.
                        switch (position) {
                            case 0: {
                                GuideDialogBinding guideDialogBinding = GuideDialog.this.getBinding();
                                TextView textView = guideDialogBinding == null ? null : guideDialogBinding.tvTip;
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip1"));
                                }
                                break;
                            }
                            case 1: {
                                GuideDialogBinding guideDialogBinding = GuideDialog.this.getBinding();
                                TextView textView = guideDialogBinding == null ? null : guideDialogBinding.tvTip;
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip2"));
                                }
                                break;
                            }
                            case 2: {
                                GuideDialogBinding guideDialogBinding = GuideDialog.this.getBinding();
                                TextView textView = guideDialogBinding == null ? null : guideDialogBinding.tvTip;
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip3"));
                                }
                                break;
                            }
                            case 3: {
                                GuideDialogBinding guideDialogBinding = GuideDialog.this.getBinding();
                                TextView textView = guideDialogBinding == null ? null : guideDialogBinding.tvTip;
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip4"));
                                }
                                break;
                            }
                            case 4: {
                                GuideDialogBinding guideDialogBinding = GuideDialog.this.getBinding();
                                TextView textView = guideDialogBinding == null ? null : guideDialogBinding.tvTip;
                                if (textView != null) {
                                    textView.setText(FunSDK.TS("TR_Guide_Use_Monitor_Tip5"));
                                }
                                break;
                            }
                        }
                    }
                });
            }

            Button button = binding == null ? null : binding.btnNext;
            if (button != null) {
                // Clicks go to the static onNextClick with this instance, so all next-button logic
                // reads the fields the page listener writes.
                button.setOnClickListener(view -> {
                    GuideDialog.onNextClick(GuideDialog.this, view);
                });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
