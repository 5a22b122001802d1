package com.talvilia.newmate.view.ratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.talvilia.newmate.R;

/**
 * Keeps a view at the width:height ratio given by its app:aspect_ratio attribute (width / height).
 * Without a ratio the measure specs' sizes are kept.
 */
public class Measurement {
    private float mRatio;

    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioView);
        mRatio = a.getFloat(R.styleable.AspectRatioView_aspect_ratio, 0f);
        a.recycle();
    }

    /** {width, height} within the specs: the side left free follows the other one. */
    public int[] getMeasuredDimension(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mRatio <= 0) {
            return new int[]{width, height};
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED || (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY)) {
            height = (int) (width / mRatio);
        } else if (widthMode == MeasureSpec.UNSPECIFIED || (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY)) {
            width = (int) (height * mRatio);
        } else if (width > height * mRatio) {
            width = (int) (height * mRatio);
        } else {
            height = (int) (width / mRatio);
        }
        return new int[]{width, height};
    }
}
