// Stands in for the maker's analytics SDK: online settings from <sdk.data>/online_params.properties, events printed.
package com.lordalia.analysis;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

public class Analysis {
	public static String getOnlineConfigParams(String key) {
		Properties params = new Properties();
		try {
			Reader in = new InputStreamReader(new FileInputStream(new File(System.getProperty("sdk.data"), "online_params.properties")), "UTF-8");
			params.load(in);
			in.close();
		} catch (Exception e) {
			return null;
		}
		return params.getProperty(key);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		System.out.println("event " + eventId + " " + values);
	}
}
