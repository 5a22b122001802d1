package com.dravaren.basesdk.service.base.book;

/**
 * 书籍的手指点读数据：每页若干可点读的区域(frame)
 */
public class BookFingerData {

    public static class PagesBean {

        public static class FramesBean {
            private int index; // 区域编号
            private String extraData;

            public int getIndex() {
                return index;
            }

            public String getExtraData() {
                return extraData;
            }
        }
    }
}
