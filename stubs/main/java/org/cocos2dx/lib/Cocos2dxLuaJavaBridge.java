// Stands in for the cocos2d-x engine's Lua bridge: prints what Lua receives.
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("lua " + luaFunctionId + " <- " + value);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		System.out.println("lua " + luaFunctionId + " released");
	}
}
