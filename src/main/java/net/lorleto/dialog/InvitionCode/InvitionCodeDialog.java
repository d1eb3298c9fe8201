/*
 * Shows a full-screen dialog with a text field and a close view, and hands each edit of the field
 * to the caller's TextWatcher. The constructor inflates the layout, then initView stretches the
 * window and looks up both views, then initEvent attaches the watcher and the close handler, so
 * initView must run before initEvent. Builder.create turns off back-key and outside-touch
 * cancelling, which leaves the close view as the dialog's own way to dismiss itself.
 */
package net.lorleto.dialog.InvitionCode;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import net.lorleto.dialog.R;

public class InvitionCodeDialog extends Dialog {

    /**
     * Public so callers can read the entered code or set focus on it.
     */
    public EditText editText;
    private TextWatcher textWatcher;
    private View close;

    public InvitionCodeDialog(Context context, TextWatcher watcher) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        super.setContentView(R.layout.dialog_invition_code);
        textWatcher = watcher;
        initView();
        initEvent();
    }

    private void initView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
        editText = (EditText) findViewById(R.id.et);
        close = findViewById(R.id.close);
    }

    private void initEvent() {
        editText.addTextChangedListener(textWatcher);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {

        Context mContext;

        public Builder(Context ctx) {
            mContext = ctx;
        }

        public InvitionCodeDialog create(TextWatcher textWatcher) {
            InvitionCodeDialog dialog = new InvitionCodeDialog(mContext, textWatcher);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }


}
