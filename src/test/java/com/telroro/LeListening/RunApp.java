package com.telroro.LeListening;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.Iterator;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app for a person: the backend stand-in, then the launcher under Robolectric. Prints each screen as a
 * view tree and obeys commands from -Dapp.commands (";"-separated) or standard input:
 * click ID | type ID TEXT | item ID N | hold ID [N] | page ID N | drawer ID | tap ID X Y | swipe ID DX DY | back | wait MS |
 * start CLASS [NAME=VALUE ...] | broadcast ACTION [NAME=VALUE ...] | lock | pick FILE | js ID TEXT | link ID URL |
 * web ID | dump | shot FILE.png | quit
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.graphicsMode", "").isEmpty()) {
            boolean x86 = System.getProperty("os.arch").contains("64") && !System.getProperty("os.arch").contains("aarch");
            System.setProperty("robolectric.graphicsMode", x86 ? "NATIVE" : "LEGACY");
        }
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The screens started for a result, each with the screen that asked and its intent. */
    private final Map<Activity, Asked> asked = new HashMap<>();
    /** The screens under others: paused, and stopped once the one over them showed. */
    private final Set<Activity> paused = new HashSet<>();
    private final Set<Activity> stopped = new HashSet<>();
    /** The last intent for a result that another app (gallery, camera, crop) was handed. */
    private Asked handed;
    private int toastsShown;

    private static final class Asked {
        final Activity by;
        final Intent intent;

        Asked(Activity by, Intent intent) {
            this.by = by;
            this.intent = intent;
        }
    }

    @Test
    public void run() throws Exception {
        // an exception that reaches no catch ends the app, as Android's runtime does
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash(thread.getName(), e));
        try {
            start();
        } catch (Throwable e) {
            crash("main", e);
        }
    }

    private void start() throws Exception {
        // one stream for both, so that a line another thread prints in parts (Robolectric's broadcast log) never takes the prompt into it
        System.setErr(System.out);
        int port = Backend.start(0);
        System.out.println("backend stand-in on 127.0.0.1:" + port);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Audio.install();
        // The person running the app answers Android's permission requests with "allow".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        updateApkSignedLikeTheApp();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Robolectric SDK " + android.os.Build.VERSION.SDK_INT + ", application "
                + RuntimeEnvironment.getApplication().getClass().getName() + ", launcher " + launch.getComponent().getClassName());
        push(launch);
        String script = System.getProperty("app.commands", "");
        Iterator<String> commands = script.trim().isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in)).lines().iterator()
                : Arrays.asList(script.split(";")).iterator();
        dump();
        while (true) {
            System.out.print("> ");
            if (!commands.hasNext()) break;
            String line = commands.next().trim();
            // a terminal shows what was typed; given commands, or a pipe's, are shown here, so a slow one ends no line with a prompt
            if (!script.trim().isEmpty() || System.console() == null) System.out.println(line);
            if (line.isEmpty()) continue;
            String[] w = line.split("\\s+", 3);
            try {
                if (w[0].equals("quit")) break;
                run(w);
            } catch (Exception e) {
                if (!byRunApp(e)) throw e;
                System.out.println("! " + e);
            }
            settle();
            dump();
        }
        System.out.println("bye");
    }

    /** Whether e is RunApp's own (a command it could not do) rather than the app's. */
    private static boolean byRunApp(Throwable e) {
        for (StackTraceElement f : e.getStackTrace()) {
            if (!f.getClassName().matches("(java|javax|jdk|sun|android|androidx|com\\.android|libcore|dalvik|org\\.robolectric)\\..*")) {
                return f.getClassName().startsWith(RunApp.class.getName());
            }
        }
        return true;
    }

    /** Prints the exception as Android's log prints a crash, then ends, as the app's process does (status 0, as at its last screen). */
    private static void crash(String thread, Throwable e) {
        System.out.println("E AndroidRuntime: FATAL EXCEPTION: " + thread);
        System.out.println("E AndroidRuntime: Process: " + RuntimeEnvironment.getApplication().getPackageName());
        for (Throwable t = e; t != null; t = t.getCause()) {
            System.out.println("E AndroidRuntime: " + (t == e ? "" : "Caused by: ") + t);
            StackTraceElement[] lines = t.getStackTrace();
            for (int i = 0; i < Math.min(8, lines.length); i++) System.out.println("E AndroidRuntime: \tat " + lines[i]);
        }
        System.out.println("== the app stopped");
        System.out.flush();
        System.exit(0);
    }

    private void run(String[] w) throws Exception {
        switch (w[0]) {
            case "click": find(w[1]).performClick(); break;
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "item": {
                int n = Integer.parseInt(w[2]);
                if (find(w[1]) instanceof RecyclerView) {
                    row(find(w[1]), n).performClick();
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                list.performItemClick(row(list, n), n, list.getItemIdAtPosition(n));
                break;
            }
            // a finger held a second on the view, or on its row N: past Android's long-press timeout
            case "hold": touch(w.length > 2 ? row(find(w[1]), Integer.parseInt(w[2])) : find(w[1]), Float.NaN, Float.NaN, 0, 0, 1000); break;
            case "page": ((ViewPager) find(w[1])).setCurrentItem(Integer.parseInt(w[2])); break;
            case "drawer": ((DrawerLayout) find(w[1])).openDrawer(GravityCompat.START, false); break; // a swipe from the left edge
            case "tap": {
                String[] at = w[2].split("\\s+");
                touch(find(w[1]), Float.parseFloat(at[0]), Float.parseFloat(at[1]), 0, 0, 0);
                break;
            }
            case "swipe": {
                String[] by = w[2].split("\\s+");
                touch(find(w[1]), Float.NaN, Float.NaN, Float.parseFloat(by[0]), Float.parseFloat(by[1]), 0);
                break;
            }
            case "back": {
                if (handed != null) {
                    answer(Activity.RESULT_CANCELED, null);
                    break;
                }
                Object on = windows().get(windows().size() - 1);
                if (on instanceof PopupWindow && ((PopupWindow) on).isFocusable()) ((PopupWindow) on).dismiss();
                else {
                    // the back key pressed and released, handed to the window in front as Android does (its onKeyDown first)
                    Window.Callback front = on instanceof Dialog ? (Dialog) on : top();
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            }
            // what `am start -n` does: a screen of the manifest by its class name, with extras
            case "start": RuntimeEnvironment.getApplication().startActivity(extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), w[1])
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), w)); break;
            case "broadcast": RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(w[1]), w)); break;
            case "lock": {
                // the power button twice on a locked phone
                KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
                shadowOf(keyguard).setKeyguardLocked(true);
                shadowOf(keyguard).setInRestrictedInputMode(true);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
                break;
            }
            case "pick": pick(new File(w[1]).getAbsoluteFile()); break;
            case "js": shadowOf((WebView) find(w[1])).getLastEvaluatedJavascriptCallback().onReceiveValue(w[2]); break;
            case "link": {
                // a tap on a link of the page: the page's client is asked before the view loads it
                WebView web = (WebView) find(w[1]);
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, w[2])) web.loadUrl(w[2]);
                break;
            }
            case "web": {
                ShadowWebView web = shadowOf((WebView) find(w[1]));
                ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
                System.out.println("web: url " + web.getLastLoadedUrl() + (data == null ? "" : ", data at " + data.baseUrl + " (" + data.data.length() + " chars)")
                        + ", last script " + web.getLastEvaluatedJavascript());
                break;
            }
            case "wait":
                for (long left = Long.parseLong(w[1]); left > 0; left -= 50) {
                    Thread.sleep(50);
                    pass(50);
                }
                break;
            case "dump": break;
            case "shot": {
                View root = screen();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("wrote " + w[1] + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
                break;
            }
            default: System.out.println("? commands: click ID | type ID TEXT | item ID N | hold ID [N] | page ID N | drawer ID | tap ID X Y | swipe ID DX DY"
                    + " | back | wait MS | start CLASS [NAME=VALUE ...] | broadcast ACTION [NAME=VALUE ...] | lock | pick FILE | js ID TEXT"
                    + " | link ID URL | web ID | dump | shot FILE | quit");
        }
    }

    /** Puts NAME=TEXT, NAME=int:N and NAME=key:CODE (a key's release) of w[2] into the intent as extras. */
    private static Intent extras(Intent intent, String[] w) {
        for (String pair : w.length > 2 ? w[2].split("\\s+") : new String[0]) {
            String[] nv = pair.split("=", 2);
            if (nv[1].startsWith("int:")) intent.putExtra(nv[0], Integer.parseInt(nv[1].substring(4)));
            else if (nv[1].startsWith("key:")) intent.putExtra(nv[0], new KeyEvent(KeyEvent.ACTION_UP, Integer.parseInt(nv[1].substring(4))));
            else intent.putExtra(nv[0], nv[1]);
        }
        return intent;
    }

    /** Row n of a list, grid or RecyclerView, as it shows once scrolled to. */
    private static View row(View rows, int n) {
        if (rows instanceof RecyclerView) {
            ((RecyclerView) rows).scrollToPosition(n);
            idle();
            return ((RecyclerView) rows).findViewHolderForAdapterPosition(n).itemView;
        }
        AdapterView<?> list = (AdapterView<?>) rows;
        pass(50); // a list just shown is laid out in its first frame
        if (n < list.getFirstVisiblePosition() || n > list.getLastVisiblePosition()) {
            list.setSelection(n);
            pass(50);
        }
        if (list.getChildCount() == 0) shadowOf(list).populateItems(); // one that no frame lays out
        return list.getChildAt(n - list.getFirstVisiblePosition());
    }

    /** The finger: put down at (x, y) dp inside the view (NaN: its centre), held ms, moved by (dx, dy) dp in ten steps, lifted. */
    private void touch(View v, float x, float y, float dx, float dy, long ms) {
        if (v.getRootView() != top().getWindow().getDecorView()) {
            // Robolectric leaves a dialog that is placed past the screen's edge (a bottom sheet at y = the display's
            // height) with a navigation-bar inset as wide as the window; Android moves it onto the screen, clear of bars
            v.getRootView().dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.NONE).build());
            v.getRootView().requestLayout();
        }
        pass(50); // a window just shown is laid out in its first frame, before a finger can reach it
        float dp = v.getResources().getDisplayMetrics().density;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x0 = at[0] + (Float.isNaN(x) ? v.getWidth() / 2f : x * dp);
        float y0 = at[1] + (Float.isNaN(y) ? v.getHeight() / 2f : y * dp);
        long down = SystemClock.uptimeMillis();
        int steps = dx == 0 && dy == 0 ? 1 : 10;
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        pass(ms);
        for (int i = 1; i <= steps; i++) {
            pass(16);
            int action = i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + dx * dp * i / steps, y0 + dy * dp * i / steps, 0));
        }
    }

    /**
     * The answer of the gallery, camera or crop to the intent last handed to it: the person picks FILE (a small PNG if
     * there is none). The screen gets RESULT_OK with a content:// uri whose query for MediaStore's DATA gives FILE's
     * path; a camera's or crop's "output" (a file: or content: uri) gets the picture, and its "data" extra the bitmap
     * when "return-data" is asked.
     */
    private void pick(File file) throws IOException {
        if (handed == null) throw new IllegalStateException("no other app was asked for a picture");
        if (!file.exists()) {
            Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(255, 152, 0));
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ShadowContentResolver.registerProviderInternal("com.android.providers.media.documents", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                row.addRow(new Object[]{uri.getPath()});
                return row;
            }
            @Override public String getType(Uri uri) { return "image/png"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        Intent answer = new Intent().setData(new Uri.Builder().scheme("content").authority("com.android.providers.media.documents").path(file.getPath()).build());
        Uri output = handed.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) try (OutputStream out = handed.by.getContentResolver().openOutputStream(output)) { Files.copy(file.toPath(), out); }
        if (handed.intent.getBooleanExtra("return-data", false)) answer.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
        answer(Activity.RESULT_OK, answer);
    }

    /** The other app that was handed an intent for a result gives its answer, and the screen that asked shows again. */
    private void answer(int code, Intent data) {
        Asked asking = handed;
        handed = null;
        shadowOf(asking.by).receiveResult(asking.intent, code, data);
        for (ActivityController<? extends Activity> c : stack) if (c.get() == asking.by) comeBack(c);
    }

    /**
     * The device's side of installing an update: the app is signed with a key, and the package manager reads the
     * stand-in's update APK, once downloaded where UpgradeManager puts it, as this package signed with the same key
     * (Robolectric parses no APK, and the stand-in's is an unsigned placeholder).
     */
    private static void updateApkSignedLikeTheApp() throws IOException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String version = Backend.server().getStore().seed.getAsJsonObject("version").get("versionName").getAsString();
        File apk = new File(Environment.getExternalStorageDirectory() + "/download", "vehicle-phone-" + version + ".apk");
        Signature key = new Signature(new byte[]{1, 2, 3, 4});
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[]{key};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void push(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // as on Android: the screen below pauses, the new one starts and resumes, then the one below stops
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null && paused.add(below.get())) below.pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (below != null && stopped.add(below.get())) below.stop();
        System.out.println("== " + cls.getSimpleName() + " started");
        runningTask();
    }

    /** A screen shows again: onRestart and onStart if it was stopped, then onResume unless it is finishing. */
    private void comeBack(ActivityController<? extends Activity> c) {
        if (stopped.remove(c.get())) c.restart();
        if (!c.get().isFinishing() && paused.remove(c.get())) c.resume();
    }

    /** Android's running-task list names the app's task, with the screen on top. */
    private void runningTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top().getComponentName();
        task.baseActivity = stack.peekLast().get().getComponentName();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Runs what is due on the main looper. As on a device, time moves on while it works (16 ms each 100 tasks, up to a
     * second), so that a task that posts itself again until a Scroller ends (a pull-to-refresh header going back) ends.
     */
    private static void idle() {
        for (int tasks = 1; tasks <= 6000 && !shadowOf(Looper.getMainLooper()).isIdle(); tasks++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (tasks % 100 == 0) ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        if (shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass on the main looper's clock, running what falls due on the way. */
    private static void pass(long ms) {
        for (long left = ms; left > 0; left -= 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(16, left)));
            idle();
        }
    }

    /** Idles the main looper, follows started activities and drops finished ones. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            idle();
            boolean changed = false;
            // Robolectric hands the started screens back last first; they are pushed in the order they were started
            Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
            for (ShadowActivity.IntentForResult n = shadowOf(top()).getNextStartedActivityForResult(); n != null; n = shadowOf(top()).getNextStartedActivityForResult()) {
                started.push(n);
            }
            Activity by = top();
            for (ShadowActivity.IntentForResult next : started) {
                if (next.intent.getComponent() == null) {
                    // for another app, e.g. the package installer or the gallery
                    System.out.println("== handed to Android: " + next.intent.getAction() + " " + next.intent.getDataString()
                            + (next.intent.getType() != null ? " (" + next.intent.getType() + ")" : ""));
                    if (next.requestCode >= 0) {
                        handed = new Asked(by, next.intent);
                        if (paused.add(by)) stack.peek().pause();
                        if (stopped.add(by)) stack.peek().stop();
                    }
                } else {
                    push(next.intent);
                    if (next.requestCode >= 0) asked.put(top(), new Asked(by, next.intent));
                }
                changed = true;
            }
            changed |= runServices();
            ActivityController<? extends Activity> shown = stack.peek();
            Runnable result = null;
            for (Iterator<ActivityController<? extends Activity>> i = stack.iterator(); i.hasNext(); ) {
                ActivityController<? extends Activity> done = i.next();
                if (!done.get().isFinishing()) continue;
                i.remove();
                System.out.println("== " + done.get().getClass().getSimpleName() + " finished");
                if (!paused.remove(done.get())) done.pause();
                if (!stopped.remove(done.get())) done.stop();
                done.destroy();
                Asked a = asked.remove(done.get());
                int code = shadowOf(done.get()).getResultCode();
                Intent data = shadowOf(done.get()).getResultIntent();
                if (a != null) result = () -> {
                    if (a.by == top()) shadowOf(a.by).receiveResult(a.intent, code, data);
                };
            }
            if (stack.isEmpty()) {
                System.out.println("== no activity left");
                System.exit(0);
            }
            if (stack.peek() != shown) {
                // as on Android 10 and later: the result first, then onRestart and onStart, and onResume unless the
                // result finished the screen; what the resumed screen starts is followed in the next round
                if (result != null) result.run();
                comeBack(stack.peek());
                runningTask();
                changed = true;
            }
            if (!changed) return;
        }
    }

    /** Android's part for services: creates each one started, hands it each start, destroys each one stopped. */
    private boolean runServices() throws ClassNotFoundException {
        boolean changed = false;
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent start = shadowOf(app).getNextStartedService(); start != null; start = shadowOf(app).getNextStartedService()) {
            changed = true;
            if (start.getComponent() == null) continue;
            String name = start.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                c = Robolectric.buildService(cls, start).create();
                services.put(name, c);
                System.out.println("== " + cls.getSimpleName() + " started");
            } else {
                c.withIntent(start);
            }
            c.startCommand(0, services.size());
        }
        for (Intent stop = shadowOf(app).getNextStoppedService(); stop != null; stop = shadowOf(app).getNextStoppedService()) {
            ServiceController<? extends Service> c = stop.getComponent() == null ? null : services.remove(stop.getComponent().getClassName());
            if (c != null) {
                c.destroy();
                System.out.println("== " + c.get().getClass().getSimpleName() + " stopped");
                changed = true;
            }
        }
        return changed;
    }

    /** The windows of the screen, the bottom one first: the activity, its showing dialogs, its showing popup. */
    private List<Object> windows() {
        List<Object> windows = new ArrayList<>(Collections.singletonList(top()));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && ownedByTop(d.getContext())) windows.add(d);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && ownedByTop(popup.getContentView().getContext())) windows.add(popup);
        return windows;
    }

    /** Whether a window of this context shows over the top screen: it is the top screen's or no screen's. */
    private boolean ownedByTop(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return !(context instanceof Activity) || context == top();
    }

    private static View root(Object window) {
        if (window instanceof Activity) return ((Activity) window).getWindow().getDecorView();
        if (window instanceof Dialog) return ((Dialog) window).getWindow().getDecorView();
        return ((PopupWindow) window).getContentView();
    }

    private View screen() {
        return root(windows().get(windows().size() - 1));
    }

    private View find(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android"); // Android's own, as in an AlertDialog
        List<Object> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = shown(root(windows.get(i)), id);
            if (v == null) v = root(windows.get(i)).findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view #" + name + " on this screen");
    }

    /** The first view with the id that shows: one in a hidden tab's fragment is passed over, as a finger can't reach it. */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private void dump() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            if (toast.getView() == null) System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
            else print(toast.getView(), "toast: ");
        }
        List<Object> windows = windows();
        StringBuilder names = new StringBuilder(top().getClass().getSimpleName());
        for (Object w : windows.subList(1, windows.size())) names.append(w instanceof Dialog ? " + dialog " : " + popup ").append(w.getClass().getSimpleName());
        System.out.println("---- screen: " + names + " ----");
        for (Object w : windows) {
            if (w != top()) System.out.println("-- " + (w instanceof Dialog ? "dialog " : "popup ") + w.getClass().getSimpleName() + " --");
            print(root(w), "");
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof TextView && ((TextView) v).getHint() != null && ((TextView) v).getText().length() == 0) s.append(" hint \"").append(((TextView) v).getHint()).append('"');
        if (v.isClickable()) s.append(" [clickable]");
        boolean named = v.getId() > 0 || v instanceof TextView || !(v instanceof ViewGroup);
        if (named) System.out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), named ? indent + "  " : indent);
        }
    }
}
