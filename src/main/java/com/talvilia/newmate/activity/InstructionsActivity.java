/*
 * Shows a fixed instructions layout whose close button acts like the system back key; it loads no
 * data.
 */
package com.talvilia.newmate.activity;

import android.view.View;
import android.widget.ImageView;

import com.talvilia.newmate.R;

public class InstructionsActivity extends BaseActivity {
    private ImageView close_button_instruction;

    @Override
    public int setLayout() {
        return R.layout.activity_instructions;
    }

    @Override
    protected void initView() {
        close_button_instruction = findViewById(R.id.close_button_instruction);
        // onBackPressed gives the same result as the back key, normally finishing this screen.
        close_button_instruction.setOnClickListener(view -> onBackPressed());
    }

    @Override
    protected void initData() {

    }


}
