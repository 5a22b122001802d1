package com.talvilia.newmate.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.talvilia.newmate.R;

/**
 * Template of the app's screens: onCreate sets the layout from setLayout(), then runs initView()
 * and initData(). It also owns the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(setLayout());
        initView();
        initData();
    }

    public abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    /** Shows the loading dialog with msg; does nothing once the screen is finishing. */
    public void showProgress(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.Dialog);
            progressDialog.setContentView(R.layout.dialog);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        ((TextView) progressDialog.findViewById(R.id.id_tv_loading_msg)).setText(msg);
        progressDialog.show();
    }

    /** May be called from any thread: Dialog.dismiss posts itself to the dialog's thread. */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void hideNetProgress() {
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
