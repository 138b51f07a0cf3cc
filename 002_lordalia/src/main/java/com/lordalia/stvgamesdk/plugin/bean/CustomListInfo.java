/*
 * Holds a string flag and a list of Entity rows. No member sets any field, so each keeps its
 * default unless it is filled from outside the class.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

public class CustomListInfo {
    private String flag;
    private List<Entity> list;

    public String getFlag() {
        return flag;
    }

    public List<Entity> getList() {
        return list;
    }

    /**
     * One row; status and hiden default to 0 and false if never set.
     */
    public static class Entity {
        private int status;
        private String phoneNumber;
        private String imgPath;
        private String qqNum;
        private String mobileKey;
        private boolean hiden;

        public int getStatus() {
            return status;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getQqNum() {
            return qqNum;
        }

        public String getMobileKey() {
            return mobileKey;
        }

        public boolean isHiden() {
            return hiden;
        }
    }

}
