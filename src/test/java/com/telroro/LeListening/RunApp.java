package com.telroro.LeListening;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app for a person: the backend stand-in, then the launcher under Robolectric. Prints each screen as a
 * view tree and obeys commands from -Dapp.commands (";"-separated) or standard input:
 * click ID | type ID TEXT | item ID N | page ID N | drawer ID | back | wait MS | dump | shot FILE.png | quit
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

    @Test
    public void run() throws Exception {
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
            if (!script.trim().isEmpty()) System.out.println(line);
            if (line.isEmpty()) continue;
            String[] w = line.split("\\s+", 3);
            try {
                if (w[0].equals("quit")) break;
                run(w);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            dump();
        }
        System.out.println("bye");
    }

    private void run(String[] w) throws Exception {
        switch (w[0]) {
            case "click": find(w[1]).performClick(); break;
            case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "item": {
                int n = Integer.parseInt(w[2]);
                if (find(w[1]) instanceof RecyclerView) {
                    RecyclerView grid = (RecyclerView) find(w[1]);
                    grid.scrollToPosition(n);
                    shadowOf(Looper.getMainLooper()).idle();
                    grid.findViewHolderForAdapterPosition(n).itemView.performClick();
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) find(w[1]);
                shadowOf(list).populateItems();
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                break;
            }
            case "page": ((ViewPager) find(w[1])).setCurrentItem(Integer.parseInt(w[2])); break;
            case "drawer": ((DrawerLayout) find(w[1])).openDrawer(GravityCompat.START, false); break; // a swipe from the left edge
            case "back": {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) d.onBackPressed(); else top().onBackPressed();
                break;
            }
            case "wait":
                for (long left = Long.parseLong(w[1]); left > 0; left -= 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
            default: System.out.println("? commands: click ID | type ID TEXT | item ID N | page ID N | drawer ID | back | wait MS | dump | shot FILE | quit");
        }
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
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("== " + cls.getSimpleName() + " started");
    }

    /** Idles the main looper, follows started activities and drops finished ones. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            for (ActivityController<? extends Activity> c : stack) {
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    // for another app, e.g. the package installer
                    System.out.println("== handed to Android: " + next.getAction() + " " + next.getDataString()
                            + (next.getType() != null ? " (" + next.getType() + ")" : ""));
                    changed = true;
                    break;
                }
                if (next != null) {
                    push(next);
                    changed = true;
                    break;
                }
            }
            changed |= runServices();
            boolean popped = false;
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                System.out.println("== " + done.get().getClass().getSimpleName() + " finished");
                done.pause().stop().destroy();
                popped = true;
            }
            if (stack.isEmpty()) {
                System.out.println("== no activity left");
                System.exit(0);
            }
            if (popped) {
                // what the resumed screen starts is followed in the next round
                stack.peek().restart().resume();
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

    private View screen() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private View find(String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = screen().findViewById(id);
        if (v == null) v = top().getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + name + " on this screen");
        return v;
    }

    private void dump() {
        Dialog d = ShadowDialog.getLatestDialog();
        boolean dialog = d != null && d.isShowing();
        System.out.println("---- screen: " + top().getClass().getSimpleName() + (dialog ? " + dialog " + d.getClass().getSimpleName() : "") + " ----");
        print(screen(), "");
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
