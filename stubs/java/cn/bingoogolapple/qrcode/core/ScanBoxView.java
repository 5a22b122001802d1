/* Replacement for BGA QRCode's ScanBoxView (cn.bingoogolapple.qrcode, not served): the scan frame drawn over the preview, with its tip text. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect framingRect = new Rect();
    private String tipText = "将二维码/条码放入框内，即可自动扫描";
    private boolean onlyDecodeScanBoxArea;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextSize(14 * density);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    /** When set, only the part of a frame inside the box is decoded. */
    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        this.onlyDecodeScanBoxArea = onlyDecodeScanBoxArea;
    }

    boolean isOnlyDecodeScanBoxArea() {
        return onlyDecodeScanBoxArea;
    }

    /** The box: a centred square of 2/3 the shorter side. */
    Rect getFramingRect() {
        // In this stub the box size follows the view, unlike BGA QRCode, whose box width comes
        // from a layout attribute with a fixed default.
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        framingRect.set(left, top, left + size, top + size);
        return framingRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = getFramingRect();
        if (box.isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x33000000);
        canvas.drawRect(0, 0, getWidth(), box.top, paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, paint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(tipPaint.getTextSize() / 4);
        paint.setColor(Color.WHITE);
        // This stub draws only a plain outline, with no animated scan line.
        canvas.drawRect(box, paint);
        if (tipText != null) {
            StaticLayout layout = new StaticLayout(tipText, tipPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(0, box.bottom + tipPaint.getTextSize());
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
