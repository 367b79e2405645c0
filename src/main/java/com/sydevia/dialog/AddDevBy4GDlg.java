/*
 * Shows a two-page guide dialog for adding a 4G device. The only page state is the visibility of
 * the two page layouts, which both the Next button and the title bar's back button read and flip.
 * Next on the first page switches to the second page and reports an analytics event. Next on the
 * second page starts SnAddDevActivity with add type 2. A scan result that arrives in
 * onActivityResult with request code 2 is sent to the same activity with the same type.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import app.event.EventCode;
import app.event.EventTracker;

public class AddDevBy4GDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    public RelativeLayout wifiLayout1;
    public RelativeLayout wifiLayout2;
    public BtnColorBK nextButton;
    public XTitleBar titleBar;
    public ImageView tipImage1;
    public ImageView tipImage2;

    /**
     * Finds the index just past the first full-width comma, splits on the ASCII comma only if
     * there is none, and colours 0 to that index. For "Power on, wait" the ASCII split gives
     * "Power on" (8 chars), so index is 9 and "Power on," is coloured. With no comma, or a comma
     * only at the very end, index stays 0 and the span covers nothing, because split drops a
     * trailing empty string and leaves one element.
     */
    public final void highlightFirstTip(View view) {
        int index = 0;
        TextView textView = view.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String tip = textView.getText().toString();
        // Colour the text up to and including the first comma (full-width or ASCII)
        String[] words = tip.split("\uff0c");
        if(words.length > 1)
            index = words[0].length() + 1;
        if(index == 0){
            words = tip.split(",");
            if(words.length > 1)
                index = words[0].length()+1;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());

        ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(blackSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, on top of the spans initViews already set on this text.
        highlightFirstTip(rootView);
    }

    /**
     * Reads every view from rootView, so rootView must be inflated first. The first tip text gets
     * the theme colour on characters 0 to 5 and black from 6 to the end. Text that
     * StringUtils.isStringNULL accepts is left unstyled.
     */
    public final void initViews() {
        wifiLayout1 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        wifiLayout2 = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);

        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.remind_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back on the first page calls dismiss(). Back on the second page returns to the first
                // page and restores its title.
                if(wifiLayout1 != null && wifiLayout1.getVisibility() == View.VISIBLE
                        && wifiLayout2.getVisibility() == View.GONE) {
                    dismiss();
                }
                else if(wifiLayout2 != null && wifiLayout2.getVisibility() == View.VISIBLE
                        && wifiLayout1.getVisibility() == View.GONE) {
                    wifiLayout1.setVisibility(View.VISIBLE);
                    wifiLayout2.setVisibility(View.GONE);
                    titleBar.setLeftBtnValue(0);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                }
            }
        });

        tipImage1 = rootView.findViewById(R.id.iv_add_dev_by_4g_1);
        tipImage2 = rootView.findViewById(R.id.iv_add_dev_by_4g_2);
        Glide.with(getContext())
                .load(R.drawable.add_dev_by_4g_rl_tips_1)
                .into(tipImage1);
        Glide.with(getContext())
                .load(R.drawable.add_dev_by_4g_rl_tips_2)
                .into(tipImage2);

        TextView mWifiTip = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);

        String textContent = mWifiTip.getText().toString();
        if (!StringUtils.isStringNULL(textContent)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(textContent);
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black));
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.theme_color));
            builder.setSpan(blackSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(whiteSpan, 6, textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mWifiTip.setText(builder);
        }
    }

    /**
     * Does nothing until both page layouts are bound. Any other visibility pair, such as both
     * visible, matches neither branch and is ignored.
     */
    public final void onNextClicked() {
        if(wifiLayout1 == null || wifiLayout2 == null){
            return;
        }

        if(wifiLayout1.getVisibility() == View.VISIBLE && wifiLayout2.getVisibility() == View.GONE){
            wifiLayout1.setVisibility(View.GONE);
            wifiLayout2.setVisibility(View.VISIBLE);

            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));

            // Each page's Next reports its own event code, tagged with type "4g".
            EventTracker eventTracker = new EventTracker(EventCode.CLICK_SCAN_GUIDE_FIRST_NEXT_BUTTON);
            eventTracker.addParam("type", "4g").report();
        }
        else if(wifiLayout1.getVisibility() == View.GONE && wifiLayout2.getVisibility() == View.VISIBLE){
            // Add type 2 matches the value onActivityResult passes, so both paths open
            // SnAddDevActivity the same way.
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            intent.putExtra("Add_Dev_Type", 2);
            startActivity(intent);

            EventTracker eventTracker = new EventTracker(EventCode.CLICK_SCAN_GUIDE_SECOND_NEXT_BUTTON);
            eventTracker.addParam("type", "4g").report();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled: the scanned text is passed on under the
        // same extra key. Other codes and cancelled results do nothing.
        switch (requestCode) {
            case 2:
                if(resultCode == Activity.RESULT_OK) {
                    String text = data.getStringExtra("Scan_QrCode_Result");

                    Intent intent = new Intent(getContext(), SnAddDevActivity.class);
                    intent.putExtra("Scan_QrCode_Result", text);
                    intent.putExtra("Add_Dev_Type", 2);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate, so the dialog is built with no title area.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, which looks up every view in it.
        rootView = inflater.inflate(R.layout.dlg_add_dev_4g, container, false);
        initViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // initViews registers only the Next button with this listener.
        switch (v.getId()) {
        case R.id.btn_next:
            onNextClicked();
            break;
        default:
            break;
        }
    }
}
