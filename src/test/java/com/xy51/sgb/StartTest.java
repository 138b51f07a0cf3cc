/*
 * Runs Start as the README describes, with the script and data folder from the script and data
 * properties or their stubs defaults, then checks stdout for one line from each step of the sample
 * and checks the screenshot it saves. The 960x540 landscape qualifiers match Start's own, so the
 * shot comes out 960 pixels wide.
 */
package com.xy51.sgb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The README's start: the sample script on the sample data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartTest extends AppTestBase {
    @Test
    public void sampleScriptRunsAndShowsWhatHappens() throws Exception {
        File shot = new File("target/login.png");
        // Deleting an old shot first means a stale file from an earlier run cannot pass the image
        // checks.
        shot.delete();
        new Start().run();
        for (String line : new String[]{"lua <- init4Lua(test, 1.0)", "lua 2 <- 1|com.xy51.sgb|", "lua 4 <- Mobile",
                "top = com.lordalia.stvgamesdk.plugin.windows.LoginTouchDialog", "server <- /phoneLogin {code=123456, phone=13800000000}",
                "toast = 验证码已发送", "lua <- login4Lua(10001, tk10001, test, ", "server <- /prePay", "server <- /orderCallback",
                "intent -> android.intent.action.VIEW http://127.0.0.1/news", "luaPrint === hello", "shot = target/login.png 960x540"}) {
            assertTrue(line + " in:\n" + out(), out().contains(line));
        }
        BufferedImage image = ImageIO.read(shot);
        assertEquals(960, image.getWidth());
        // Passes unless all three sampled pixels have the same color, so a blank single-color shot
        // fails.
        assertTrue(image.getRGB(10, 10) != image.getRGB(480, 270) || image.getRGB(480, 270) != image.getRGB(160, 245));
    }
}
