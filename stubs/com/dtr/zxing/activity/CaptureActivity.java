// Stand-in for the QR-code scanner screen com.dtr.zxing.activity.CaptureActivity: no camera here, so
// it takes the code typed into its field, decodes nothing, and returns it as the scan result:
// result code 0 with the text in extra "core_result", as its callers read it; back returns no data.
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "core_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setHint("QR code");
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            if (code.isEmpty()) {
                input.setError("?");
                return;
            }
            setResult(0, new Intent().putExtra(EXTRA_RESULT, code));
            finish();
        });
        root.addView(ok);
        setContentView(root);
    }
}
