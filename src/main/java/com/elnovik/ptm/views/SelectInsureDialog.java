/*
 * Shows a full-screen dialog with a payout description, an explanatory text and a toggle image,
 * and reports the toggle state when the user confirms. The constructor takes the starting state
 * and builds the views in init. It also blocks dismissal by back press or an outside touch and
 * hands the dialog to Cache. onClick flips the toggle locally. Only the confirm button passes the
 * final state to OnDefineListener; cancel closes without any callback.
 */
package com.elnovik.ptm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.base.Cache;

public class SelectInsureDialog extends Dialog implements View.OnClickListener {
    private TextView descTv;
    private ImageView selectIv;
    private TextView instructionTv;
    private Context context;
    private OnDefineListener listener;
    private Boolean isSelect = false;

    /**
     * isSelect must be non-null, because init unboxes it in an if test.
     */
    public SelectInsureDialog(Context context, String perRoundAmount, String totalAmount, String insureDeclare, Boolean isSelect, OnDefineListener listener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.context = context;
        this.isSelect = isSelect;
        this.listener = listener;
        init(perRoundAmount,totalAmount,insureDeclare);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Cache.getInstance().cacheDialog(this);
    }

    private void init(String perRoundAmount, String totalAmount, String insureDeclare) {
        setContentView(R.layout.select_insure_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.showdialog);

        descTv = (TextView) findViewById(R.id.descriptionTv);
        // Both amounts are put into the fixed text exactly as passed, with no number formatting.
        descTv.setText("每输一局赔付"+perRoundAmount+"元  翻车险总计"+totalAmount+"元");

        selectIv = (ImageView) findViewById(R.id.selectIv);
        instructionTv = (TextView) findViewById(R.id.instructionTv);
        instructionTv.setText(insureDeclare);

        // The starting image follows the passed state, so the image and the flag agree from the
        // first frame.
        if (isSelect)
            selectIv.setImageResource(R.drawable.insure_selected);
        else
            selectIv.setImageResource(R.drawable.insure_select);

        selectIv.setOnClickListener(this);
        findViewById(R.id.cancelTv).setOnClickListener(this);
        findViewById(R.id.defineTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectIv:
                // Each tap swaps the image and the flag together, keeping them in step for the
                // confirm callback.
                if (isSelect) {
                    selectIv.setImageResource(R.drawable.insure_select);
                    isSelect = false;
                } else {
                    selectIv.setImageResource(R.drawable.insure_selected);
                    isSelect = true;
                }
                break;
            case R.id.cancelTv:
                dismiss();
                break;
            case R.id.defineTv:
                // With no listener, confirm only closes the dialog.
                if (listener != null)
                    listener.onDefine(isSelect);
                dismiss();
                break;

        }
    }

    public interface OnDefineListener {
        void onDefine(Boolean isSelected);
    }
}
