package com.talvilia.newmate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/** The outlined course title of the pen page: a thinner, dark outline. */
public class StrokeTextViewBle extends StroketText {

    public StrokeTextViewBle(Context context) {
        this(context, null);
    }

    public StrokeTextViewBle(Context context, AttributeSet attrs) {
        super(context, attrs, Color.parseColor("#5A3A1E"), 2f);
    }
}
