/*
 * Keeps one book's finger-reading frames and finds which of them a finger point hits. A load sets
 * the book data and then selects a page, which caches that page's frames. Hit tests reuse the
 * cache and reload it only when pageId changes. The detect mode picks either every frame
 * containing the point or the single nearest frame within the threshold.
 */
package com.dravaren.vtbrsdk.recognize;

import android.content.Context;

import com.dravaren.basesdk.service.base.book.BookFingerData;
import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 点读数据：当前书每页的点读区域（书页中的相对坐标 0-1），按手指位置找命中的区域
 */
class FingerDataHelper {
    static final int MODE_INSIDE = 0; // 手指落在区域内
    static final int MODE_NEAREST = 1; // 离手指最近、且距离不超过阈值的一个区域
    /**
     * Uses the same 0-1 page-relative units as the frames, so 0.05 is a twentieth of the page's
     * width or height.
     */
    private static final float DEFAULT_THRE = 0.05f;

    private int mDetectMode = MODE_INSIDE;
    private float mThre = DEFAULT_THRE;
    private BookFingerData mBookData; // 当前书的点读数据
    private int mPageId = -1;
    private BookFingerData.PagesBean.FramesBean[] mPageFrames; // 当前页的区域，null 表示没有数据

    void setDetectMode(int mode) {
        mDetectMode = mode;
    }

    void setThre(float value) {
        mThre = value;
    }

    /**
     * 读取本地已下载的书籍点读数据，并切换到 pageId 这一页
     */
    void loadLocalFingerData(Context context, int bookId, int pageId) {
        mBookData = LocalBookDataHelper.loadBookAudioJson(context, bookId);
        getHitFrames(pageId);
    }

    /**
     * 在线模式：识别结果不带点读区域，这本书没有点读数据
     */
    void loadOnlineFingerData(RecognizeEntity.BrsBean.DataBean.BookBean book, int pageId) {
        mBookData = null;
        getHitFrames(pageId);
    }

    /**
     * 切换到 pageId 这一页
     *
     * @return 这一页的全部区域；没有这页的数据时为 null
     */
    BookFingerData.PagesBean.FramesBean[] getHitFrames(int pageId) {
        mPageId = pageId;
        mPageFrames = null;
        BookFingerData.PagesBean page = LocalBookDataHelper.findPage(mBookData, pageId);
        if (page != null) {
            // A page with no frame list gets an empty array rather than null, so hit tests can
            // tell "no hit" from "no data".
            mPageFrames = page.getFrames() == null ? new BookFingerData.PagesBean.FramesBean[0]
                    : page.getFrames().toArray(new BookFingerData.PagesBean.FramesBean[0]);
        }
        return mPageFrames;
    }

    /**
     * @param x 手指在书页中的相对坐标
     * @return 命中的区域；这页有数据但没有命中时为空数组，没有数据时为 null
     */
    BookFingerData.PagesBean.FramesBean[] getHitFrames(float x, float y, int pageId) {
        if (pageId != mPageId) getHitFrames(pageId);
        if (mPageFrames == null) return null;
        List<BookFingerData.PagesBean.FramesBean> hits = new ArrayList<>();
        BookFingerData.PagesBean.FramesBean nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (BookFingerData.PagesBean.FramesBean frame : mPageFrames) {
            if (mDetectMode == MODE_NEAREST) {
                // This is the distance outside the frame along x, and it is zero when x lies
                // within the frame. For example, left 0.2, right 0.4 and x 0.45 give max(-0.25,
                // 0.05, 0) = 0.05.
                float dx = Math.max(Math.max(frame.getLeft() - x, x - frame.getRight()), 0);
                float dy = Math.max(Math.max(frame.getTop() - y, y - frame.getBottom()), 0);
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // Strict less-than keeps the earlier frame on a tie, while <= still accepts a
                // frame lying exactly at the threshold.
                if (distance <= mThre && distance < nearestDistance) {
                    nearest = frame;
                    nearestDistance = distance;
                }
            } else if (x >= frame.getLeft() && x <= frame.getRight() && y >= frame.getTop() && y <= frame.getBottom()) {
                hits.add(frame);
            }
        }
        // In nearest mode nothing is added inside the loop, so the result holds at most one frame.
        if (nearest != null) hits.add(nearest);
        return hits.toArray(new BookFingerData.PagesBean.FramesBean[0]);
    }
}
