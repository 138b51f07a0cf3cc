/*
 * Holds one game's description fields, all strings, plus a list of ImgBean image paths. Every
 * field has only a getter, so nothing in the class fills them, and a list that was never set reads
 * as null.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

public class GameInfo {
    private String name;
    private String smallLogoUrl;
    private String gameMarker;
    private String gameMarkerPic;
    private String descript;
    private String developer;
    private String lang;
    private String className;
    private String version;
    private String releaseTime;
    /**
     * Size, version and release time are kept as text, so nothing here parses or compares them.
     */
    private String size;
    private List<ImgBean> img;

    public String getName() {
        return name;
    }

    public String getSmallLogoUrl() {
        return smallLogoUrl;
    }

    public String getGameMarker() {
        return gameMarker;
    }

    public String getGameMarkerPic() {
        return gameMarkerPic;
    }

    public String getDescript() {
        return descript;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getLang() {
        return lang;
    }

    public String getClassName() {
        return className;
    }

    public String getVersion() {
        return version;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSize() {
        return size;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    /**
     * Wraps one image path; getImg returns these as a list.
     */
    public static class ImgBean {
        private String path;

        public String getPath() {
            return path;
        }
    }

}
