/*
 * Confirmation dialog that shows a layout with a title, a confirm view and a cancel view. Clicks
 * on either view are forwarded to an OnDialogCallResult. The message is read only in onCreate, so
 * setMessage must be called before the dialog is first shown. The callback is looked up at click
 * time.
 */
package com.fennetia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralevo.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    private TextView confrimBtn;
    private TextView cancelBtn;
    private OnDialogCallResult callResult;
    private TextView title;
    private String message;

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public void setMessage(String message){
        this.message = message;
    }

    public OnDialogCallResult getCallResult() {
        return callResult;
    }

    public void setCallResult(OnDialogCallResult callResult) {
        this.callResult = callResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_duihuan);
        // Back press or outside touch can close the dialog without calling onCancel.
        setCancelable(true);
        title = (TextView) findViewById(R.id.title_duihuan);
        // With a null message, the layout's own title text stays.
        if(message != null){
            title.setText(message);
        }
        confrimBtn = (TextView) findViewById(R.id.sure_tv);
        confrimBtn.setOnClickListener(this);
        cancelBtn = (TextView) findViewById(R.id.quexiao);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no callback, clicks do nothing. Neither button dismisses the dialog itself, so the
        // callback must do that.
        if (callResult != null) {
            switch (v.getId()) {
                case R.id.quexiao:
                    callResult.onCancel();
                    break;
                case R.id.sure_tv:
                    callResult.onAffirm();
                    break;

            }
        }
    }

}
