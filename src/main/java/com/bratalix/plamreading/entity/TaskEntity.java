/*
 * Maps a task response nested four levels deep: result, then mission, then the daily and tiro
 * lists and a read object. daily and tiro share TaskBean, so both lists bind the same keys, and
 * any change to TaskBean changes both. read holds an int rd and a list rl of RlBean entries, each
 * with ints dam, min and sta and a string tim.
 */
package com.bratalix.plamreading.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private MissionBean mission;

        public MissionBean getMission() {
            return mission;
        }

        public static class MissionBean {
            private List<TaskBean> daily;
            private List<TaskBean> tiro;
            private ReadBean read;

            public List<TaskBean> getDaily() {
                return daily;
            }

            public List<TaskBean> getTiro() {
                return tiro;
            }

            public ReadBean getRead() {
                return read;
            }

            public static class TaskBean {
                private int id;
                private String title;
                private String intro;
                /**
                 * Binds the JSON key "status" to statusX; without the annotation no key would
                 * match, and the field would stay at the int default of 0.
                 */
                @SerializedName("status")
                private int statusX;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getIntro() {
                    return intro;
                }

                public int getStatusX() {
                    return statusX;
                }
            }

            public static class ReadBean {
                private int rd;
                /**
                 * rl is null when its key is missing and empty for an empty array, so check both
                 * cases before taking an element.
                 */
                private List<RlBean> rl;

                public int getRd() {
                    return rd;
                }

                public List<RlBean> getRl() {
                    return rl;
                }

                public static class RlBean {
                    private int dam;
                    private int min;
                    private int sta;
                    /**
                     * tim is a string, unlike its three int neighbours, so read it as text.
                     */
                    private String tim;

                    public int getDam() {
                        return dam;
                    }

                    public int getMin() {
                        return min;
                    }

                    public int getSta() {
                        return sta;
                    }

                    public String getTim() {
                        return tim;
                    }
                }
            }
        }
    }
}
