/*
 * Holds a list of entries under result, then activity_list, each entry with type, title, pic and
 * intro strings, beside the status, code and msg that BaseEntity adds.
 */
package com.bratalix.plamreading.entity;

import java.util.List;

public class ActivityEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Nothing in this class assigns it, so it is null until filled from outside, and callers
         * should check it before iterating.
         */
        private List<ActivityListBean> activity_list;

        public List<ActivityListBean> getActivity_list() {
            return activity_list;
        }

        public static class ActivityListBean {
            private String type;
            private String title;
            private String pic;
            private String intro;

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getIntro() {
                return intro;
            }
        }
    }
}
