// Stand-in for the QR scanner screen of the ZBar library (com.zbar.zxing.QrCodeActivity, camera + native
// decoder, not rebuilt): no camera; it shows the text to hand back (the intent's "text" extra, if
// given) in a box, and "确定" returns it as the scan result, in the "text" extra with RESULT_OK.
package com.zbar.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class QrCodeActivity extends Activity {

    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        text = new EditText(this);
        text.setHint("二维码内容");
        String given = getIntent().getStringExtra("text");
        if (given != null) {
            text.setText(given);
        }
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("text", text.getText().toString()));
                finish();
            }
        });
        layout.addView(text);
        layout.addView(confirm);
        setContentView(layout);
    }
}
