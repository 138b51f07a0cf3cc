/*
 * Declares an activity whose behavior comes entirely from its inherited base class.
 */
package org.cocos2dx.lua.wxapi;

import com.lordalia.ysdk.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {}
