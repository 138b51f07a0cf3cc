package com.lordalia.stvgamesdk.plugin.manager.online_params;

import android.content.Context;

import com.lordalia.analysis.Analysis;

/**
 * Switches set on the server's online settings: a key is open when its value is "open".
 */
public class MainConfigManager {
    private static final MainConfigManager INS = new MainConfigManager();

    public static MainConfigManager getIns() {
        return INS;
    }

    public boolean isConfigOpen(Context context, String key) {
        return "open".equalsIgnoreCase(Analysis.getOnlineConfigParams(key));
    }
}
