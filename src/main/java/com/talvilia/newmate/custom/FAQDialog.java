/*
 * Shows a frequently-asked-questions dialog built from the faq_dialog_item layout, whose close
 * button only dismisses it. The layout is set in onCreate before init looks up the button, because
 * findViewById needs the content view in place.
 */
package com.talvilia.newmate.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.talvilia.newmate.R;

/**
 * 常见问题弹窗
 */
public class FAQDialog extends Dialog {

    private Context context;

    public FAQDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_dialog_item);
        init();
    }


    private void init() {
        ImageView closeButton = findViewById(R.id.close_button);

        closeButton.setOnClickListener(v -> dismiss());
    }
}
