/*
 * Maps a list of book entries, each with an int bid and title, pic, contact and intro strings.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class SelectBookEntity extends BaseEntity {
    private List<SelectBookBean> result;

    public List<SelectBookBean> getResult() {
        return result;
    }

    public static class SelectBookBean {
        /**
         * bid is an int here, while SystemNotifyEntity carries bid as a string, so convert it when
         * passing the value between them.
         */
        private int bid;
        private String title;
        private String pic;
        private String contact;
        private String intro;

        public int getBid() {
            return bid;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getContact() {
            return contact;
        }

        public String getIntro() {
            return intro;
        }
    }
}
