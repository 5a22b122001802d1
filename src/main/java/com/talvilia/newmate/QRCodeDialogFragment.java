/*
 * Shows a dialog with either a book-search layout or a QR code of the text passed to show. The tag
 * given to show picks the mode. onCreateDialog then inflates the matching layout and, in
 * read-record mode, builds the QR bitmap with ZXing, coloring the finder-pattern centres. isShowed
 * is set when the dialog is built and cleared on pause, and it blocks repeated shows and early
 * dismisses.
 */
package com.talvilia.newmate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.talvilia.newmate.audio.ClickAudioListener;
import com.talvilia.newmate.utils.LogUtil;
import com.talvilia.newmate.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

public class QRCodeDialogFragment extends DialogFragment {
    private static final String TAG = "QRCodeDialogFragment";
    private static final double DEFAULT_SCALE = 0.8;

    private static final int MODE_READ_RECORD = 0; // 阅读记录模式
    private static final int MODE_BOOK_SEARCH = 1; // 书本查找模式
    /**
     * show switches this to MODE_BOOK_SEARCH for the tag "BookSearchDialogFragment". Nothing here
     * sets it back, so once switched a fragment stays in that mode.
     */
    private int mode = MODE_READ_RECORD;

    /**
     * True from onCreateDialog until onPause. While true, show does nothing; while false, dismiss
     * does nothing.
     */
    private boolean isShowed;
    private double scale = DEFAULT_SCALE;

    /**
     * The text for the next QR code. mContent holds the text of the current bitmap and is compared
     * to decide whether to rebuild it.
     */
    private String content;
    private String mContent;

    private Bitmap mReadRecordQRCodeBitmap;
    private ImageView ivQrCode;
    private ImageView ivDialogBg;

    public void show(FragmentManager manager, String tag, String content) {
        // content is assigned after show queues the fragment transaction, and the dialog is only
        // created when that transaction runs, so onCreateDialog still reads it.
        show(manager, tag);
        this.content = content;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        LogUtil.d(TAG, "tag=" + tag);
        // The mode is chosen before the isShowed check, so a call that is ignored still changes
        // the mode.
        if (tag.equals("BookSearchDialogFragment")) {
            mode = MODE_BOOK_SEARCH;
        }
        if (isShowed) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        if (isShowed) {
            super.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "");
        // The window's background is transparent, so only the layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d(TAG, "");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = null;

        if(mode == MODE_BOOK_SEARCH) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_book_search, null);
            scale = 0.6;
        } else {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_read_record, null);
            // initChildView must come first, since it fills the ivQrCode used just below.
            initChildView(contentView);

            // 生成该阅读记录二维码
            initReadRecordQRCode(content);
            ivQrCode.setImageBitmap(mReadRecordQRCodeBitmap);

            ImageView ivClose = contentView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new ClickAudioListener() {
                @Override
                public void click(View v) {
                    QRCodeDialogFragment.this.dismiss();
                }
            });
        }

        builder.setView(contentView);
        // From here on, show calls are ignored and dismiss takes effect.
        isShowed = true;
        return builder.create();
    }


    private void initChildView(View contentView) {
        ivQrCode = contentView.findViewById(R.id.iv_readRecord_qrCode);
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "");
        super.onStart();
        // Taps outside the dialog do not cancel it, and the dim behind it is set to 0.7.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        window.setAttributes(params);
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "");
        super.onPause();
        // dismiss runs while isShowed is still true, because it acts only then. Clearing the flag
        // afterwards lets a later show open the dialog again.
        dismiss();
        isShowed = false;
    }

    /**
     * 生成阅读记录二维码
     */
    private void initReadRecordQRCode(String content) {
        // A null text is encoded as a placeholder, so ZXing always gets a string.
        if (content == null) {
            content = "invalid url";
        }

        // On the first call mContent takes the new text, so the comparison below matches and the
        // bitmap is built only because it is still null.
        if (mContent == null) {
            mContent = content;
        }

        LogUtil.i(TAG, "mContent = " + mContent);

        // The bitmap is rebuilt when none exists or the text differs from the last one. For
        // example, "a" then "a" builds once, and "a" then "b" builds twice.
        if (mReadRecordQRCodeBitmap == null || !mContent.equals(content)) {
            // Before layout ivQrCode.getWidth() is 0, and generateBitmap then falls back to 400dp.
            if(ivQrCode == null)
                mReadRecordQRCodeBitmap = generateBitmap(content, ScreenUtil.dip2px(getActivity(), 400), ScreenUtil.dip2px(getActivity(), 400));

            else
                mReadRecordQRCodeBitmap = generateBitmap(content, ivQrCode.getWidth(), ivQrCode.getHeight());
        }

        mContent = content;
    }

    private Bitmap generateBitmap(String content, int width, int height) {
        // Example: width 0 becomes 400dp, and height 0 then copies the width, so the code is
        // square.
        if(width == 0)
            width = ScreenUtil.dip2px(getActivity(), 400);
        if(height == 0)
            height = width;

        Log.e(TAG, "generateBitmap: " + width + "\t" + height);
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hints = new HashMap<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            // qr0Width is the module count of the bare matrix at level L. Adding 8 allows for
            // QRCodeWriter's default 4-module margin on each side, so rec_width is about the
            // pixels per module; for example, 21 modules at 400px gives 400/29 = 13.
            int qr0Width = Encoder.encode(content, ErrorCorrectionLevel.L, hints).getMatrix().getWidth();
            BitMatrix bm = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int blackPoints[] = new int[width * height];
            // This is the left edge of the dark area, and it is also used as the top offset for y.
            int boundary = bm.getEnclosingRectangle()[0];
            int rec_width = width/(qr0Width + 8);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // A set pixel is coloured if it lies from 2 to 5 module widths inside the
                    // boundary on both axes, measured from the left and top, the right and top, or
                    // the left and bottom. For example, with boundary 60 and rec_width 13, the
                    // top-left band runs from x and y 86 to 125.
                    if (bm.get(x,y)) {
                        // 左上、右上定位点为红色，左下定位点为蓝色
                        if(x>=boundary+rec_width*2&&x<=boundary+rec_width*5&&y>=boundary+rec_width*2&&y<=boundary+rec_width*5)
                            blackPoints[y * width + x] = 0xffff0000;
                        else if(x>=width-boundary-rec_width*5&&x<=width-boundary-rec_width*2&&y>=boundary+rec_width*2&&y<=boundary+rec_width*5)
                            blackPoints[y * width + x] = 0xffff0000;
                        else if(x<=boundary+rec_width*5&&x>=boundary+rec_width*2&&y<=width-boundary-rec_width*2&&y>=width-boundary-rec_width*5)
                            blackPoints[y * width + x] = 0xff0084e8;
                        else
                            blackPoints[y * width + x] = 0xff000000;
                    } else {
                        // RGB_565 stores no alpha, so these pixels appear white.
                        blackPoints[y * width + x] = 0x00ffffff;
                    }
                }
            }

            // The stride equals width, matching the row-major index y * width + x used above.
            return Bitmap.createBitmap(blackPoints, 0, width, width, height,
                    Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
            // Returning null leaves mReadRecordQRCodeBitmap null, so the image view gets no bitmap
            // and the next initReadRecordQRCode call tries again.
            return null;
        }
    }
}
