// Stands in for the channel's SDK: its own login is only announced.
package com.lordalia.pay.virtual;

public class XYSDK {
	private static final XYSDK INSTANCE = new XYSDK();

	public static XYSDK getInstance() {
		return INSTANCE;
	}

	public void login() {
		System.out.println("channel login asked");
	}
}
