/*
 * Empty activity subclass; all of its behaviour comes from WXBaseActivity.
 */
package com.xy51.sgb.wxapi;

import com.lordalia.ysdk.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {
}
