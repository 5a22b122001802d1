/*
 * Shows a renewal dialog whose close icon dismisses it and whose pay icon hands control to the
 * caller's OnRechargeListener, leaving the dialog open.
 */
package com.talvilia.newmate.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.talvilia.newmate.R;

/**
 * 续费弹窗
 */
public class RenewalDialog extends Dialog {
    private Context context;
    private OnRechargeListener onRechargeListener;
    public RenewalDialog(Context context, int themeResId, OnRechargeListener onRechargeListener) {
        super(context, themeResId);
        this.context = context;
        this.onRechargeListener = onRechargeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_dialog_item);
        init();
    }


    private void init() {
        ImageView closeButton = findViewById(R.id.close_button);
        ImageView toPay = findViewById(R.id.to_pay);

        closeButton.setOnClickListener(v -> dismiss());
        // The type argument is always 0 from this dialog.
        toPay.setOnClickListener(v -> onRechargeListener.OnRecharge(0));
    }


    /**
     * Unlike RechargeDialog.OnRechargeListener, this callback takes an int type argument.
     */
    public interface OnRechargeListener{
        void OnRecharge(int type);
    }
}
