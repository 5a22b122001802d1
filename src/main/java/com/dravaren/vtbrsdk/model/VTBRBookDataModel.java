/*
 * Flat, mutable result handed to recognize listeners; it puts the page fields and book beans of
 * RecognizeEntity together in one object.
 */
package com.dravaren.vtbrsdk.model;

import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;

import java.util.List;

/**
 * 一次识别的结果。没有识别到具体页时只有耗时两项
 */
public class VTBRBookDataModel {
    public long recognizeElapsedTime; // 云端请求往返耗时(ms)
    public long elapsedTime; // 从收到帧到回调的总耗时(ms)
    /**
     * When no page was matched, these ints stay at 0 and the references stay null.
     */
    public int bookId;
    public int pageId;
    public int pageType; // 1封面 5正文 8封底
    public int pagination; // 印刷页码
    public int physicalIndex; // 实际第几页
    public String extraData;
    public List<RecognizeEntity.BrsBean.DataBean.BookBean> similarBooks;
    public RecognizeEntity.BrsBean.DataBean.BookBean bookInfo;

    /**
     * Leaves out extraData, physicalIndex and the book beans.
     */
    @Override
    public String toString() {
        return "VTBRBookDataModel{bookId=" + bookId + ", pageId=" + pageId + ", pageType=" + pageType
                + ", pagination=" + pagination + ", elapsedTime=" + elapsedTime + "}";
    }
}
