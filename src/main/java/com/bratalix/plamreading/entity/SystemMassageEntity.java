/*
 * Maps a message list response whose message_list entries each hold type, tid, title and ctime,
 * all strings.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class SystemMassageEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<MessageListBean> message_list;

        public List<MessageListBean> getMessage_list() {
            return message_list;
        }

        public static class MessageListBean {
            /**
             * type and tid are strings, so compare them with equals rather than ==, which only
             * checks identity.
             */
            private String type;
            private String tid;
            private String title;
            private String ctime;

            public String getType() {
                return type;
            }

            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }

            public String getCtime() {
                return ctime;
            }
        }
    }
}
