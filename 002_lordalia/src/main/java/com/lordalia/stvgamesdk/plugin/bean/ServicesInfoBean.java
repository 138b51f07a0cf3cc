/*
 * Holds a service status text and a list of channel names to ignore, with getters only.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

public class ServicesInfoBean {
    private String status;
    private List<String> ignoreChannels;

    public String getStatus() {
        return status;
    }

    public List<String> getIgnoreChannels() {
        return ignoreChannels;
    }

}
