/*
 * In onDraw a second TextView is brought in line with this view's text, gravity and size only when
 * the text or the size has changed, then drawn before the normal text. Subclasses pick the outline
 * colour and width through the protected constructor; the public constructors use white at 4 dp.
 */
package com.talvilia.newmate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with an outline: a second TextView built from the same attributes, in stroke style, is
 * drawn underneath this one with the same text and size.
 */
public class StroketText extends TextView {
    /**
     * Never added to a view hierarchy; it is measured, laid out and drawn by hand from onDraw.
     */
    private final TextView mOutline;

    public StroketText(Context context) {
        this(context, null);
    }

    public StroketText(Context context, AttributeSet attrs) {
        this(context, attrs, Color.WHITE, 4f);
    }

    protected StroketText(Context context, AttributeSet attrs, int strokeColor, float strokeWidthDp) {
        super(context, attrs);
        // Built from the same attributes, so it picks up the same text size, typeface and padding
        // from XML.
        mOutline = new TextView(context, attrs);
        mOutline.setBackground(null);
        Paint paint = mOutline.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        // The width is given in dp and scaled to pixels: 4 dp at density 2 gives an 8 px stroke.
        paint.setStrokeWidth(strokeWidthDp * getResources().getDisplayMetrics().density);
        mOutline.setTextColor(strokeColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is re-measured only when the text or the size differs, so a frame that
        // changes neither only draws it.
        if (!TextUtils.equals(getText(), mOutline.getText())
                || mOutline.getWidth() != getWidth() || mOutline.getHeight() != getHeight()) {
            mOutline.setText(getText());
            mOutline.setGravity(getGravity());
            // EXACTLY specs force the outline to this view's size so both texts wrap and line up
            // in the same places.
            mOutline.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            mOutline.layout(0, 0, getWidth(), getHeight());
        }
        // Drawing the outline first lets the normal fill cover the stroke's inner half, leaving
        // only its outer edge visible.
        mOutline.draw(canvas);
        super.onDraw(canvas);
    }
}
