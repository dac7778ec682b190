/*
 * Maps a result holding two independent objects: systemmessage, with one id string, and bookshelf,
 * with an int rd and rid, bid, pic and type strings. Either object reads null when its key is
 * absent, so check each one before reading its fields.
 */
package com.bratalix.plamreading.entity;

public class SystemNotifyEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private SystemmessageBean systemmessage;
        private BookshelfBean bookshelf;

        public SystemmessageBean getSystemmessage() {
            return systemmessage;
        }

        public BookshelfBean getBookshelf() {
            return bookshelf;
        }

        public static class SystemmessageBean {
            private String id;

            public String getId() {
                return id;
            }
        }

        public static class BookshelfBean {
            /**
             * The only int in the bookshelf part; it reads 0 when missing, while the strings read
             * null.
             */
            private int rd;
            private String rid;
            private String bid;
            private String pic;
            private String type;

            public int getRd() {
                return rd;
            }

            public String getRid() {
                return rid;
            }

            public String getBid() {
                return bid;
            }

            public String getPic() {
                return pic;
            }

            public String getType() {
                return type;
            }
        }
    }
}
