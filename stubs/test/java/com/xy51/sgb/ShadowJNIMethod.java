// Stands in for the Lua side of JNIMethod's natives (the game's C++): prints what Lua receives.
package com.xy51.sgb;

import org.cocos2dx.lua.JNIMethod;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIMethod.class)
public class ShadowJNIMethod {
    @Implementation
    protected static void init4Lua(String channel, String version) {
        lua("init4Lua", channel, version);
    }

    @Implementation
    protected static void login4Lua(String userId, String token, String appId, String adid, String deciceid, String invitecode, String email) {
        lua("login4Lua", userId, token, appId, adid, deciceid, invitecode, email);
    }

    @Implementation
    protected static void logout4Lua() {
        lua("logout4Lua");
    }

    @Implementation
    protected static void netState4Lua(String netType) {
        lua("netState4Lua", netType);
    }

    @Implementation
    protected static void updatePay4Lua() {
        lua("updatePay4Lua");
    }

    private static void lua(String name, String... args) {
        System.out.println("lua <- " + name + "(" + String.join(", ", args) + ")");
    }
}
