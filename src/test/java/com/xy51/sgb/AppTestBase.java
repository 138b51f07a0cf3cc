package com.xy51.sgb;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For Robolectric tests: the server stand-in answers from the test's own data folder (sdk.server,
 * sdk.data set), stdout is captured (what Lua and the server receive), AppActivity starts as the
 * program starts it.
 */
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    protected final SdkServer server = new SdkServer();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startServer() throws IOException {
        server.start(data.getRoot());
        System.setProperty("sdk.server", server.url());
        System.setProperty("sdk.data", data.getRoot().getPath());
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void stopServer() {
        System.setOut(stdout);
        server.stop();
    }

    /** Writes the server's answer <name>.json, or a data file when name has an extension. */
    protected void data(String name, String text) throws IOException {
        Files.write(new File(data.getRoot(), name.contains(".") ? name : name + ".json").toPath(), text.getBytes(UTF_8));
    }

    protected AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected String out() {
        return out.toString(UTF_8);
    }

    /** Waits until stdout has this text. */
    protected void waitFor(String text) {
        waitFor(() -> out().contains(text), text);
    }

    /** Waits for the text while the main looper's clock runs on, so that delayed polls happen. */
    protected void waitInLooperTime(String text) {
        waitInLooperTime(() -> out().contains(text), text);
    }

    protected void waitInLooperTime(BooleanSupplier condition, String what) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        }, what);
    }

    /** Runs the main looper until the condition holds; fails after 5 s, showing stdout. */
    protected void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what + " in:\n" + out());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
