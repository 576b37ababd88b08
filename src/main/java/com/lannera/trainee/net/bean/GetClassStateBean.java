/*
 * Reply whose data describes one class by a string id, an int state and the teacher's name, filled
 * and read through plain accessors.
 */
package com.lannera.trainee.net.bean;

public class GetClassStateBean extends BaseBean<GetClassStateBean.GetClassState> {

    public static class GetClassState {
        private String id;  // 课堂id，即视频房间名
        /**
         * Stored as the raw int from the reply; nothing here rejects unknown values.
         */
        private int state;  // 见ClassState
        private String teacherName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }
    }
}
