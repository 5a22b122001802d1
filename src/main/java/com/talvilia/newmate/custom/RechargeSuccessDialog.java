/*
 * Shows a confirmation dialog after a recharge with two actions. The close button dismisses it,
 * while the start-study button calls the caller's StartStudyListener and leaves the dialog open,
 * so the listener decides whether to dismiss it.
 */
package com.talvilia.newmate.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.talvilia.newmate.R;

/**
 * 充值成功弹窗
 */
public class RechargeSuccessDialog extends Dialog {

    private Context context;
    private StartStudyListener startStudyListener;

    public RechargeSuccessDialog(Context context, int themeResId, StartStudyListener startStudyListener) {
        super(context, themeResId);
        this.context = context;
        this.startStudyListener = startStudyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_success_dialog_item);
        init();
    }


    private void init() {

        ImageView closeButton = findViewById(R.id.close_button);
        Button startToStudy = findViewById(R.id.start_to_study);

        closeButton.setOnClickListener(v -> dismiss());
        startToStudy.setOnClickListener(v -> startStudyListener.OnStudyListener());
    }

    /**
     * Callback for the start-study button, run on the main thread by the click listener.
     */
    public interface StartStudyListener{
        void OnStudyListener();
    }
}
