/*
 * Maps a list of posts, each with id, name, cont, a laud count, an is_laud int and a nested
 * g_book. Only laud and is_laud have setters, so those two can change in place on a loaded item
 * while every other field keeps what the response gave.
 */
package com.bratalix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

public class SquareListEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String name;
        private String cont;
        private int laud;
        private int is_laud;
        private GBookBean g_book;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCont() {
            return cont;
        }

        public int getLaud() {
            return laud;
        }

        /**
         * Sets the count alone and leaves is_laud untouched, so callers must update both to keep
         * them consistent.
         */
        public void setLaud(int laud) {
            this.laud = laud;
        }

        public int getIs_laud() {
            return is_laud;
        }

        public void setIs_laud(int is_laud) {
            this.is_laud = is_laud;
        }

        public GBookBean getG_book() {
            return g_book;
        }

        /**
         * Static nested and Serializable, so it can be serialized on its own without the
         * non-serializable ResultBean that holds it.
         */
        public static class GBookBean implements Serializable {
            private int id;
            private String title;
            private String pic;
            private String author;
            private String sums;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getAuthor() {
                return author;
            }

            public String getSums() {
                return sums;
            }
        }
    }
}
