/*
 * Shows a payment dialog that compares the amount due with the current balance and offers either a
 * recharge button or a buy button. The constructor parses both amounts, onCreate inflates the
 * layout, and init wires the clicks, picks the visible button and fills both text lines. Neither
 * action dismisses the dialog; that is left to the two listeners the caller passes in.
 */
package com.talvilia.newmate.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvilia.newmate.R;

/**
 * 充值弹窗
 */
public class RechargeDialog extends Dialog {

    private Context context;
    private int needToPay;
    private int balance;

    private OnRechargeListener onRechargeListener;
    private OnBuyClassListener onBuyClassListener;

    public RechargeDialog(Context context, int themeResId, String needToPay, String balance ,OnRechargeListener onRechargeListener,OnBuyClassListener onBuyClassListener) {
        super(context, themeResId);
        this.context = context;
        // An empty string counts as 0; any other text must be a decimal integer, or parseInt
        // throws NumberFormatException and the dialog is never built.
        this.needToPay = needToPay.isEmpty()?0:Integer.parseInt(needToPay);
        this.balance = balance.isEmpty()?0:Integer.parseInt(balance);
        this.onRechargeListener = onRechargeListener;
        this.onBuyClassListener = onBuyClassListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_dialog_item);

        init();
    }

    private void init() {
        TextView needToPayTv = findViewById(R.id.need_to_pay);
        TextView currentBalanceTv = findViewById(R.id.current_balance);
        Button rechargeButton = findViewById(R.id.recharge_button);
        ImageView closeButton = findViewById(R.id.close_button);

        closeButton.setOnClickListener(v -> dismiss());
        rechargeButton.setOnClickListener(v -> onRechargeListener.OnRecharge());
        Button buyButton = findViewById(R.id.buy_class_button);
        buyButton.setOnClickListener(v -> onBuyClassListener.OnBuyClassClick());
        // Only a strict shortfall asks for a recharge. With 30 due and a balance of 20, the
        // recharge button shows; with 20 due and 20 in balance, it is hidden and buy shows
        // instead.
        if (needToPay > balance){
            // 立即充值
            rechargeButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        }else {
            // 购买这个班级
            rechargeButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("需要支付").append(needToPay).append("酷币");
        needToPayTv.setText(stringBuilder);
        // The builder is emptied so the balance line is built on its own and does not carry the
        // payment text.
        stringBuilder.delete(0,stringBuilder.length());
        stringBuilder.append("当前酷币余额为:").append(balance).append("枚");
        currentBalanceTv.setText(stringBuilder);
    }


    public interface OnRechargeListener{
        void OnRecharge();
    }

    public interface OnBuyClassListener{
        void OnBuyClassClick();
    }
}
