/*
 * Reply about upcoming classes: BaseBean's data holds the NextClass list, which getNextClasses
 * returns as the same list rather than a copy, while nexthour and paydata arrive as separate
 * fields of the reply. Each NextClass keeps its id and its start time, the start time as the
 * string received.
 */
package com.lannera.trainee.net.bean;

import java.util.List;

/**
 * data为之后的课程，按上课时间排序
 */
public class FetchNextClassBean extends BaseBean<List<FetchNextClassBean.NextClass>> {

    private int nexthour;  // 剩余课时
    private String paydata; // 会员截止日期

    public List<NextClass> getNextClasses() {
        return data;
    }

    public int getNexthour() {
        return nexthour;
    }

    public void setNexthour(int nexthour) {
        this.nexthour = nexthour;
    }

    public String getPaydata() {
        return paydata;
    }

    public void setPaydata(String paydata) {
        this.paydata = paydata;
    }

    public static class NextClass {
        private int id;
        private String startTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
    }
}
