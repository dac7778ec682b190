/*
 * Maps a response whose result holds one qlist object with four string fields, q1 to q4; each
 * reads null when its key is missing.
 */
package com.bratalix.plamreading.entity;

public class QuestionEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * A single object rather than a list, so there are exactly four slots; a fifth value needs
         * a new field.
         */
        private QlistBean qlist;

        public QlistBean getQlist() {
            return qlist;
        }

        public static class QlistBean {
            private String q1;
            private String q2;
            private String q3;
            private String q4;

            public String getQ1() {
                return q1;
            }

            public String getQ2() {
                return q2;
            }

            public String getQ3() {
                return q3;
            }

            public String getQ4() {
                return q4;
            }
        }
    }
}
