/*
 * Gson model of a book's finger-reading data: pages, each with an audio file and rectangular
 * regions that carry their own audio and extra data. Objects are filled by reflection and exposed
 * only through getters, so they stay read-only after parsing. Lists are null when the JSON omits
 * them.
 */
package com.dravaren.basesdk.service.base.book;

import java.util.List;

/**
 * 书籍的手指点读数据：每页若干可点读的区域(frame)。
 * 与书籍资源包中的 book.json 同形：{timestamp, pages:[{pageId, audio, frames:[{index, left, top, right, bottom, audio, extraData}]}]}
 */
public class BookFingerData {
    private long timestamp; // 资源版本，与书籍信息的 timestamp 对应
    private List<PagesBean> pages;

    public long getTimestamp() {
        return timestamp;
    }

    public List<PagesBean> getPages() {
        return pages;
    }

    public static class PagesBean {
        private int pageId;
        private String audio; // 页面音频文件名
        private List<FramesBean> frames;

        public int getPageId() {
            return pageId;
        }

        public String getAudio() {
            return audio;
        }

        public List<FramesBean> getFrames() {
            return frames;
        }

        public static class FramesBean {
            private int index; // 区域编号
            /**
             * To place a region on a page drawn 800 px wide, multiply: left 0.25 gives x = 200 px.
             */
            private float left; // 区域在书页中的相对坐标(0-1)
            /**
             * top, right and bottom use the same 0-1 scale, with top and bottom scaled by the page
             * height.
             */
            private float top;
            private float right;
            private float bottom;
            private String audio; // 区域音频文件名
            /**
             * Kept as a raw string; this class does not parse it.
             */
            private String extraData;

            public int getIndex() {
                return index;
            }

            public float getLeft() {
                return left;
            }

            public float getTop() {
                return top;
            }

            public float getRight() {
                return right;
            }

            public float getBottom() {
                return bottom;
            }

            public String getAudio() {
                return audio;
            }

            public String getExtraData() {
                return extraData;
            }
        }
    }
}
