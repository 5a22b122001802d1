/*
 * Starts page-reading audio in two ways: from a book already on disk, found by page id in the
 * book's audio JSON, or from a network address in the page's extra JSON. Both paths end in one
 * helper that wraps a single voice item into a reading-type PageAudio at page priority. A page
 * without audio is logged and skipped.
 */
package com.dravaren.vtbrsdk.recognize;

import android.content.Context;
import android.text.TextUtils;

import com.dravaren.basesdk.service.base.book.BookFingerData;
import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.audio.base.AudioItem;
import com.dravaren.vtbrsdk.audio.base.PageAudio;
import com.dravaren.vtbrsdk.model.BookExtraData;
import com.dravaren.vtbrsdk.utils.LogUtils;

/**
 * 播放页面的跟读音频（点读模式的绝对音频），音频id为页id
 */
class BookReadingAudioWrapper {
    private static final String TAG = "BookReadingAudioWrapper";
    /**
     * 页面音频的优先级：高于一般提示音(1)，不高于错误提示(3)
     */
    static final int PRIORITY_PAGE = 2;

    /**
     * 播放已下载书籍中这一页的音频；本地没有这页或这页没有音频时不播放
     */
    void playPageReadingAudioLocal(Context context, int bookId, int pageId, int pageType) {
        BookFingerData.PagesBean page = LocalBookDataHelper.findPage(
                LocalBookDataHelper.loadBookAudioJson(context, bookId), pageId);
        if (page == null || TextUtils.isEmpty(page.getAudio())) {
            LogUtils.w(TAG, "no audio for book[" + bookId + "] page[" + pageId + "] type=" + pageType);
            return;
        }
        // The page id doubles as the item id, so audio state callbacks report which page is
        // playing.
        playPageAudio(new AudioItem(pageId, LocalBookDataHelper.getBookFile(context, bookId, page.getAudio()),
                AudioItem.SRC_FILE, AudioItem.TYPE_VOICE, PRIORITY_PAGE));
    }

    /**
     * 在线模式：播放页面扩展字段中的音频地址
     */
    void playPageReadingAudioOnline(RecognizeEntity.BrsBean.DataBean.PageBean page) {
        // parse returns null for empty or non-JSON extras, which takes the same skip path as a
        // missing audio field.
        BookExtraData extra = BookExtraData.parse(page.getExtraData());
        if (extra == null || TextUtils.isEmpty(extra.getAudio())) {
            LogUtils.w(TAG, "no online audio for page[" + page.getPageId() + "]");
            return;
        }
        // Marked SRC_NETWORK, so the url is handled as a remote address and not as a local path.
        playPageAudio(new AudioItem(page.getPageId(), extra.getAudio(), AudioItem.SRC_NETWORK,
                AudioItem.TYPE_VOICE, PRIORITY_PAGE));
    }

    static void playPageAudio(AudioItem voice) {
        VTAudioCtrl.getInstance().playPageAudio(new PageAudio(VTAudioCtrl.TYPE_PAGE_READING_AUDIO, PRIORITY_PAGE,
                new AudioItem[]{voice}));
    }
}
