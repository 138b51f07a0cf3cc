// The start: launches AppActivity on Robolectric against the server stand-in and runs a script that stands in for Lua and the player.
package com.xy51.sgb;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.test.platform.app.InstrumentationRegistry;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JNIMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** mvn -B -q test -Dtest=Start [-Dscript=stubs/sample.script] [-Ddata=stubs/data] */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class Start {
    private Activity activity;
    private int toasts;

    @Test
    public void run() throws Exception {
        File data = new File(System.getProperty("data", "stubs/data")).getAbsoluteFile();
        SdkServer server = new SdkServer();
        server.start(data);
        System.setProperty("sdk.server", server.url());
        System.setProperty("sdk.data", data.getPath());
        try {
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote's player
            activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            idle(0);
            for (String line : Files.readAllLines(new File(System.getProperty("script", "stubs/sample.script")).toPath())) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    System.out.println("> " + line);
                    command(line.split(" +"), line);
                    idle(0);
                }
            }
        } finally {
            server.stop();
        }
    }

    private void command(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "call": call(Arrays.copyOfRange(w, 1, w.length)); break;
            case "show": show(w); break;
            case "click":
            case "focus":
                String name = line.substring(w[0].length()).trim();
                View v = view(name);
                View row = v;
                while (!(w[0].equals("click") ? v.isClickable() : v.isFocusable()) && v.getParent() instanceof View) {
                    row = v;
                    v = (View) v.getParent();
                }
                if (w[0].equals("click") && v instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v;
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else if (w[0].equals("click")) {
                    v.performClick();
                } else if (!v.requestFocus()) {
                    System.out.println("no focus for " + name);
                }
                break;
            case "type":
                ((TextView) view(w[1])).setText(line.substring(line.indexOf(w[1]) + w[1].length()).trim());
                break;
            case "key":
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase());
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    Object top = top();
                    KeyEvent event = new KeyEvent(action, code);
                    if (top instanceof Dialog) {
                        ((Dialog) top).dispatchKeyEvent(event);
                    } else {
                        ((Activity) top).dispatchKeyEvent(event);
                    }
                }
                break;
            case "qualifiers": RuntimeEnvironment.setQualifiers(w[1]); break;
            case "fling": ((AbsListView) view(w[1])).fling(20000); break;
            case "end": shadowOf((VideoView) find(decor(), VideoView.class::isInstance)).getOnCompletionListener().onCompletion(null); break;
            case "wait": idle(Long.parseLong(w[1])); break;
            case "text": System.out.println("text " + w[1] + " = " + ((TextView) view(w[1])).getText()); break;
            case "top": System.out.println("top = " + top().getClass().getName()); break;
            case "shot": shot(new File(w[1])); break;
            default:
                System.out.println("unknown command: " + line);
        }
    }

    /** Lua calling a static JNIMethod method: each arg takes its parameter's type, "" is an empty string. */
    private static void call(String[] w) throws Exception {
        for (Method m : JNIMethod.class.getMethods()) {
            if (m.getName().equals(w[0]) && m.getParameterTypes().length == w.length - 1) {
                Object[] args = new Object[w.length - 1];
                for (int i = 0; i < args.length; i++) {
                    String a = w[i + 1].equals("\"\"") ? "" : w[i + 1];
                    args[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(a) : a;
                }
                m.invoke(null, args);
                return;
            }
        }
        System.out.println("no JNIMethod." + w[0] + " with " + (w.length - 1) + " args");
    }

    private void show(String[] w) throws Exception {
        String name = w[1].contains(".") ? w[1] : "com.lordalia.stvgamesdk.plugin.windows." + w[1];
        for (Constructor<?> c : Class.forName(name).getConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length == w.length - 1 && types[0].isInstance(activity)) {
                Object[] args = new Object[types.length];
                args[0] = activity;
                System.arraycopy(w, 2, args, 1, types.length - 1);
                ((Dialog) c.newInstance(args)).show();
                return;
            }
        }
        System.out.println("no constructor (Activity, String...) of " + name);
    }

    /** The topmost showing dialog, else the activity. */
    private Object top() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return activity;
    }

    private View decor() {
        Object top = top();
        return top instanceof Dialog ? ((Dialog) top).getWindow().getDecorView() : ((Activity) top).getWindow().getDecorView();
    }

    /** A view of the top window by its id name, else the first whose text equals the name. */
    private View view(String name) {
        View decor = decor();
        int id = activity.getResources().getIdentifier(name, "id", "com.xy51.sgb");
        View v = id == 0 ? find(decor, t -> t instanceof TextView && name.equals(((TextView) t).getText().toString())) : decor.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + name + " in " + top().getClass().getName());
        }
        return v;
    }

    /** The first view, depth first, that matches. */
    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void shot(File file) throws Exception {
        View v = decor();
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1920, 1080);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot = " + file + " " + v.getWidth() + "x" + v.getHeight());
    }

    /** Runs the main looper for ms (at least once), its clock kept in step; prints each toast and each Intent started, launching this app's own activities. */
    private void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast = " + ShadowToast.getTextOfLatestToast());
            }
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(10);
            } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("start " + intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            } else {
                System.out.println("intent -> " + intent.getAction() + " " + intent.getData());
            }
        } while (System.currentTimeMillis() < end);
    }
}
