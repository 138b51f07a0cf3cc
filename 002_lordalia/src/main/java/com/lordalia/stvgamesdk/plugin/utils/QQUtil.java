package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Intent;
import android.net.Uri;

import com.lordalia.stvgamesdk.plugin.Launcher;

public class QQUtil {
    /**
     * Hands the group key on to the QQ app; false when no app takes it.
     */
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Launcher.getInstance().getActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtil.show(Launcher.getInstance().getActivity(), "未安装手机QQ或版本不支持");
            return false;
        }
    }
}
