/*
 * Dialog fragment with one text field, a title, a tip line and confirm/cancel controls, configured
 * through chainable setters. Setters store their values in fields and apply them to views only
 * once onViewCreated has bound those views. onViewCreated then applies every stored value. Confirm
 * copies the field text into inputText and passes it to OnConfirmListener before dismissing. Both
 * cancel controls clear the field and dismiss without calling the listener. An optional external
 * TextWatcher receives forwarded callbacks, with one afterTextChanged after show being skipped.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;

import ib.ScreenUtils;

/**
 * @function 文本编辑框弹出窗
 */
public class EditTextDialog extends BaseDialogFragment {

    /**
     * All view fields stay null until onViewCreated binds them, which is why the setters check for
     * null before touching a view.
     */
    public EditText editText;
    public TextView titleView;
    public TextView tipView;
    public TextView okView;
    public TextView cancelView;
    public ImageView cancelImage;

    public String title = "";
    public String hint = "";
    public String tip = "";
    public String inputText = "";

    /**
     * Zero means no length filter. setMaxLength ignores non-positive values, so an earlier limit
     * is kept.
     */
    public int maxLength;
    public int tipColor = 0xff000000;

    /**
     * When true, the close icon is hidden and the text cancel button is shown instead. It is read
     * only in onViewCreated, so set it before the view is created.
     */
    public boolean cancelHidden;

    public interface OnConfirmListener {
        void onConfirm(String input);
    }

    /**
     * Reads the live field text. editText is null until onViewCreated has run.
     */
    public String getInput() {
        return editText.getText().toString();
    }


    public EditTextDialog.OnConfirmListener listener;

    // Set when the dialog is shown so the external watcher skips the next afterTextChanged
    public boolean suppressWatcher = false;

    /**
     * Read on every callback by the wrapper installed in onViewCreated, so it can be set or
     * replaced even after the view exists.
     */
    public TextWatcher textWatcher;


    /**
     * Each view is touched only once it is bound. Setters chained before the view exists just
     * store their values, and onViewCreated calls this again afterwards. The tip view is made visible even
     * when tip is empty.
     */
    public EditTextDialog refreshViews() {
        if (editText != null)
            editText.setHint(hint);

        if (titleView != null)
            titleView.setText(title);

        if (okView != null)
            okView.setText(FunSDK.TS("confirm"));

        if (tipView != null) {
            tipView.setText(tip);
            tipView.setTextColor(tipColor);
            tipView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public EditTextDialog setListener(EditTextDialog.OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * The text is stored so that onViewCreated can apply it later. If the field already exists, setting it
     * here fires the watcher callbacks at once.
     */
    public EditTextDialog setInputText(String text) {
        this.inputText = text;
        if (null != editText) {
            editText.setText(text);
        }
        return this;
    }

    /**
     * Unlike the other setters, this stores nothing. Called before onViewCreated it has no effect,
     * and onViewCreated will not apply it later.
     */
    public EditTextDialog setOkEnabled(boolean enable, int color) {
        if (okView != null) {
            okView.setEnabled(enable);
            okView.setTextColor(color);
        }
        return this;
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        editText = rootView.findViewById(R.id.edit_text);
        okView = rootView.findViewById(R.id.modify_ok);
        cancelView = rootView.findViewById(R.id.modify_cancel);
        titleView = rootView.findViewById(R.id.dialog_title);
        tipView = rootView.findViewById(R.id.tip);
        cancelImage = rootView.findViewById(R.id.cancel);
        // When the flag is false, both controls keep the visibility set in the layout.
        if (cancelHidden) {
            cancelImage.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the field fires the forwarded watcher callbacks before the dialog
                // closes.
                editText.setText("");
                dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputText keeps the confirmed value after the dialog closes. The listener runs
                // before dismiss.
                EditTextDialog.this.inputText = editText.getText().toString();
                if (listener != null) {
                    listener.onConfirm(inputText);
                }
                EditTextDialog.this.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                dismiss();
            }
        });

        ScreenUtils.setupEditText(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null != textWatcher && !suppressWatcher) {
                    textWatcher.afterTextChanged(s);
                }
                // Reset on every call, so the flag skips at most one change.
                suppressWatcher = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (null != textWatcher) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != textWatcher) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }
        });
        // Installed before the initial setText so the stored text is truncated on display. With
        // maxLength 4, an inputText of "abcdef" shows as "abcd", while the field keeps "abcdef"
        // until confirm.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            }});
        }
        // This programmatic fill triggers afterTextChanged. When show has set suppressWatcher, the
        // external watcher's afterTextChanged is skipped, although its beforeTextChanged and
        // onTextChanged still receive the change.
        editText.setText(inputText);
        refreshViews();
    }

    public EditTextDialog setHint(String hint) {
        this.hint = hint;
        refreshViews();
        return this;
    }

    /**
     * Before the view exists only the field is stored, and onViewCreated installs the filter from
     * it.
     */
    public EditTextDialog setMaxLength(int maxLength) {
        if (maxLength > 0) {
            this.maxLength = maxLength;
            try {
                if (editText != null) {
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
                    }});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public EditTextDialog setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
        return this;
    }

    public EditTextDialog setTip(String tip) {
        this.tip = tip;
        refreshViews();
        return this;
    }

    public EditTextDialog setTipColor(int tipColor) {
        this.tipColor = tipColor;
        refreshViews();
        return this;
    }

    public EditTextDialog setTitle(String title) {
        this.title = title;
        refreshViews();
        return this;
    }

    public void setCancelHidden(boolean cancelHidden) {
        this.cancelHidden = cancelHidden;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Back presses and outside touches do not close the dialog. Only the confirm and cancel
        // controls dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.edit_text_dialog, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // super.show commits the fragment transaction asynchronously, so this flag is set before
        // onViewCreated performs its initial setText.
        suppressWatcher = true;
    }
}
