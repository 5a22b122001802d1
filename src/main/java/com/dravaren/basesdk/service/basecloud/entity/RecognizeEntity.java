/*
 * Models the cloud's answer for one camera frame as nested read-only beans: a book-recognition
 * branch (brs, then data, then page, book and similar books) and an optional fingertip position.
 * Any level can be null, so readers check brs, data and page in turn before reading page fields.
 * Book identity appears twice, as a string in BookBean and as an integer in PageBean.
 */
package com.dravaren.basesdk.service.basecloud.entity;

import java.util.List;

/**
 * 云端对一帧的识别结果：brs 为绘本识别，finger 为帧中的指尖（没有时为空）
 */
public class RecognizeEntity {
    private BrsBean brs;
    private FingerBean finger;

    public BrsBean getBrs() {
        return brs;
    }

    public FingerBean getFinger() {
        return finger;
    }

    /**
     * Adds one wrapping level around the payload; getData returns null when the response had no
     * data object, so check it before descending.
     */
    public static class BrsBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private PageBean page; // 未识别到具体页时为空
            private BookBean book;
            /**
             * Other candidate books, apart from the chosen book; the list can be null or empty.
             */
            private List<BookBean> similarBooks;

            public PageBean getPage() {
                return page;
            }

            public BookBean getBook() {
                return book;
            }

            public List<BookBean> getSimilarBooks() {
                return similarBooks;
            }

            /**
             * Book identity and display metadata; its string id is separate from the integer
             * bookId that PageBean carries.
             */
            public static class BookBean {
                private String securityId; // 书籍编号
                private String bookName;
                private String author;
                private String publisher;
                private String thumbnailCoverImage;

                public String getSecurityId() {
                    return securityId;
                }

                public String getBookName() {
                    return bookName;
                }

                public String getAuthor() {
                    return author;
                }

                public String getPublisher() {
                    return publisher;
                }

                public String getThumbnailCoverImage() {
                    return thumbnailCoverImage;
                }
            }

            /**
             * Page-level match; pageId is the key that BookReadingAudioWrapper uses to find the
             * page's local audio.
             */
            public static class PageBean {
                private int bookId;
                private int pageId;
                private int type; // 1封面 5正文 8封底
                private int pagination; // 印刷页码
                private int physicalIndex; // 实际第几页
                /**
                 * Raw JSON text of server extras, read by BookExtraData.parse; it may be null or
                 * not JSON at all.
                 */
                private String extraData;

                public int getBookId() {
                    return bookId;
                }

                public int getPageId() {
                    return pageId;
                }

                public int getType() {
                    return type;
                }

                public int getPagination() {
                    return pagination;
                }

                public int getPhysicalIndex() {
                    return physicalIndex;
                }

                public String getExtraData() {
                    return extraData;
                }
            }
        }
    }

    /**
     * 指尖位置：x/y 为帧中坐标，relativeX/relativeY 为书页中坐标
     */
    public static class FingerBean {
        /**
         * Primitive floats, so a coordinate missing from the response reads as 0.0, the same as a
         * real zero.
         */
        private float x;
        private float y;
        private float relativeX;
        private float relativeY;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getRelativeX() {
            return relativeX;
        }

        public float getRelativeY() {
            return relativeY;
        }
    }
}
