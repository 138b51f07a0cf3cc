package com.xy51.sgb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until org.cocos2dx.lua.MyApplication exists
public class ResourcesTest {
    @Test
    public void committedIdReadsAaptResource() {
        assertEquals("http://127.0.0.1/game/", RuntimeEnvironment.getApplication().getString(R.string.gameUrl));
    }
}
