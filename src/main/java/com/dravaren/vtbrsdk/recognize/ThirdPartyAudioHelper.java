/*
 * Checks a recognized page's extra data for a Himalaya album and track. When both are present, it
 * asks VTAudioCtrl for the track's address and plays that address as the page audio.
 * mPendingPageId ties each asynchronous answer to the latest request, so only the answer for the
 * page still pending gets played.
 */
package com.dravaren.vtbrsdk.recognize;

import android.text.TextUtils;

import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.audio.base.AudioItem;
import com.dravaren.vtbrsdk.audio.himalaya.HimalayaAudioCallback;
import com.dravaren.vtbrsdk.audio.himalaya.HimalayaAudioEntity;
import com.dravaren.vtbrsdk.model.BookExtraData;
import com.dravaren.vtbrsdk.utils.LogUtils;

/**
 * 第三方音频：页面扩展字段带有喜马拉雅的 albumId/trackId 时，取得音频地址后作为页面音频播放
 */
class ThirdPartyAudioHelper {
    private static final String TAG = "ThirdPartyAudioHelper";
    private int mPendingPageId = -1; // 最近一次请求的页，之前页的应答不再播放

    /**
     * @return true 表示这页由第三方音频处理，不再走本地/在线音频
     */
    boolean resolveThirdPartyAudio(RecognizeEntity.BrsBean.DataBean.BookBean book,
                                   RecognizeEntity.BrsBean.DataBean.PageBean page) {
        BookExtraData extra = BookExtraData.parse(page.getExtraData());
        if (extra == null || TextUtils.isEmpty(extra.getAlbumId()) || TextUtils.isEmpty(extra.getTrackId())) {
            // Clearing the pending page here also drops any answer still on its way for an earlier
            // third-party page.
            mPendingPageId = -1;
            return false;
        }
        final int pageId = page.getPageId();
        mPendingPageId = pageId;
        VTAudioCtrl.getInstance().getHimalayaAudio(extra.getAlbumId(), extra.getTrackId(), new HimalayaAudioCallback() {
            @Override
            public void onGetAudioSuccess(HimalayaAudioEntity entity) {
                // Example: page 3 is requested, then page 4. Page 3's answer arrives with pageId 3
                // != 4 and is dropped. Answers without a url are dropped too.
                if (pageId != mPendingPageId || entity == null || TextUtils.isEmpty(entity.getUrl())) return;
                BookReadingAudioWrapper.playPageAudio(new AudioItem(pageId, entity.getUrl(), AudioItem.SRC_NETWORK,
                        AudioItem.TYPE_VOICE, BookReadingAudioWrapper.PRIORITY_PAGE));
            }

            @Override
            public void onGetAudioFail(int code, String msg) {
                // Failure is only logged; the method already returned true, so no other audio
                // plays for this page.
                LogUtils.w(TAG, "page[" + pageId + "] himalaya audio failed: " + code + ", " + msg);
            }
        });
        return true;
    }
}
