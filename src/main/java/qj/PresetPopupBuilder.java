/*
 * Wires the preset number pad shown inside a dialog. Digit keys write into an input that opens no
 * keyboard, and a text watcher keeps the typed number between 1 and 255. The call and add buttons
 * hand the typed number to the preset callback. setContent must run before readNumber or any
 * button is used, and whoever shows the pad sets dialog so cancel can close it.
 */
package qj;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;

import app.preset.PresetPanelCallback;

/**
 * The preset panel's number pad (view_preset_layout): a preset number (1 to 255) is typed with
 * the digit keys; "call" turns the camera to that preset, "add" sets that preset at the current
 * position, cancel closes the dialog the pad is shown in.
 */
public class PresetPopupBuilder {

    public View contentView;
    /**
     * Set by the caller; cancel does nothing while it is null.
     */
    public Dialog dialog;
    public EditText presetInput;

    public void setContent(View view, final PresetPanelCallback presenter) {
        this.contentView = view;
        presetInput = view.findViewById(R.id.et_preset_input);
        // With no input type the soft keyboard stays away, so only the pad's keys write into the
        // field.
        presetInput.setInputType(InputType.TYPE_NULL);
        int[] keys = {R.id.btn_keypad_0, R.id.btn_keypad_1, R.id.btn_keypad_2, R.id.btn_keypad_3, R.id.btn_keypad_4,
                R.id.btn_keypad_5, R.id.btn_keypad_6, R.id.btn_keypad_7, R.id.btn_keypad_8, R.id.btn_keypad_9};
        for (int i = 0; i < keys.length; i++) {
            BtnColorBK key = view.findViewById(keys[i]);
            // Each key's position in the array is its digit, so the array must stay in 0 to 9
            // order.
            final int digit = i;
            // Inserts at the cursor; a negative cursor, as when the field has none, is clamped to
            // the start.
            key.setOnClickListener(v -> presetInput.getEditableText().insert(Math.max(0, presetInput.getSelectionEnd()),
                    String.valueOf(digit)));
        }
        presetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, after clear or after deleting the last digit, has no number to
                // check, and parsing it would fail.
                if (s.length() == 0) {
                    return;
                }
                int num = Integer.parseInt(s.toString());
                // Presets run from 1 to 255: the digit that leaves that range is taken back.
                if (num == 0 || num > 255) {
                    // start + count spans just the inserted text. With "25" shown, typing 6 gives
                    // 256, so the "6" is deleted and "25" stays; a first digit 0 is removed the
                    // same way.
                    int end = start + count;
                    presetInput.getEditableText().delete(start, end);
                    Toast.makeText(view.getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView back = view.findViewById(R.id.iv_back);
        back.setOnClickListener(v -> {
            int cursor = presetInput.getSelectionEnd();
            Editable text = presetInput.getEditableText();
            // Deletes the digit left of the cursor; nothing happens at the start or on empty text.
            if (text.length() > 0 && cursor > 0) {
                text.delete(cursor - 1, cursor);
            }
        });
        ImageView clear = view.findViewById(R.id.iv_clear);
        clear.setOnClickListener(v -> presetInput.setText(""));
        BtnColorBK cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        BtnColorBK call = view.findViewById(R.id.btn_ctrl_preset);
        call.setOnClickListener(v -> {
            // readNumber has already shown the range hint when it returns null, so nothing is
            // sent.
            Integer number = readNumber();
            if (number != null) {
                presenter.gotoPreset(number);
            }
        });
        BtnColorBK add = view.findViewById(R.id.btn_add_preset);
        add.setOnClickListener(v -> {
            // The same check as call; adding needs a typed number too.
            Integer number = readNumber();
            if (number != null) {
                presenter.addNumberedPreset(number);
            }
        });
    }

    /** The typed number, or null (with the range hint) when none is typed. */
    public Integer readNumber() {
        String text = presetInput.getText().toString();
        if (StringUtils.isStringNULL(text)) {
            Toast.makeText(contentView.getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
            return null;
        }
        // Only the pad's digits reach the field, so the non-empty text parses as a number.
        return Integer.parseInt(text);
    }
}
