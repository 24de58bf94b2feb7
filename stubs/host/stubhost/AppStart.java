package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fubaclient.TestContacts;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.MerchantApi;
import stubserver.StubServer;

/**
 * The start: Robolectric hosts the app as a phone would, against the backend stand-in. Launches the
 * manifest's launcher activity, or the one named by -Dfuba.start (a class name, or ".activity.X")
 * with the extras of -Dfuba.extras ("name=text name:int=number ..."),
 * follows the activities the app starts and finishes, and plays the steps file -Dfuba.steps (see
 * README). Without steps: launch, settle, dump.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppStart.LegacyDownloadRequest.class, AppStart.PhoneSms.class, AppStart.PostingWebView.class})
public class AppStart {

    private static StubServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private Application app;
    /** The last request for a result that went to another app (gallery, camera), until it is answered. */
    private Outside outside;
    /** The pages each web view was last seen to load. */
    private final Map<WebView, Object> pages = new HashMap<>();
    /** The HTML of the stand-in's page each web view shows. */
    private final Map<WebView, String> html = new HashMap<>();
    private int toasts;

    @BeforeClass
    public static void startServer() throws IOException {
        // services the app binds run, as on a phone
        System.setProperty("robolectric.bindRealServices", "true");
        server = StubServer.start();
        System.setProperty("fuba.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // endless animations (a pulsing button) would keep the looper busy: frames run as the runner moves the clock
        ShadowChoreographer.setPaused(true);
        // the person using the phone allows what the app asks for, as at an install before runtime permissions
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the phone has an accelerometer, and a fingerprint reader with a finger enrolled
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        Intent launch = launchIntent(System.getProperty("fuba.start", ""));
        for (String extra : System.getProperty("fuba.extras", "").trim().split(" +")) {
            String[] kv = extra.split("=", 2);
            if (kv.length == 2 && kv[0].endsWith(":int")) {
                launch.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
            } else if (kv.length == 2 && kv[0].endsWith(":double")) {
                launch.putExtra(kv[0].substring(0, kv[0].length() - 7), Double.parseDouble(kv[1]));
            } else if (kv.length == 2) {
                launch.putExtra(kv[0], kv[1]);
            }
        }
        open(launch, -1);
        host(System.getProperty("fuba.part", ""));
        settle();
        String steps = System.getProperty("fuba.steps", "");
        if (steps.isEmpty()) {
            dump();
            return;
        }
        List<String> lines = Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String error;
            try {
                error = step(line.split(" +", 3));
            } catch (NumberFormatException e) {
                error = "not a number: " + e.getMessage();
            }
            if (error != null) {
                System.out.println(steps + ":" + (i + 1) + ": " + error);
                throw new AssertionError(steps + ":" + (i + 1) + ": " + error);
            }
            settle();
        }
    }

    /** Words each action needs, the action included. */
    private static final Map<String, Integer> ACTIONS = new HashMap<>();

    static {
        for (String a : "back dump start shake".split(" ")) {
            ACTIONS.put(a, 1);
        }
        for (String a : "tap type wait shot hold pick scan finger".split(" ")) {
            ACTIONS.put(a, 2);
        }
        for (String a : "item push fix collect contact".split(" ")) {
            ACTIONS.put(a, 3);
        }
    }

    /** Shows a fragment or view that nothing hosts over the top activity's content (a class name, or ".pkg.X"). */
    private void host(String part) throws Exception {
        if (part.isEmpty()) {
            return;
        }
        Class<?> cls = Class.forName(part.startsWith(".") ? app.getPackageName() + part : part);
        if (Fragment.class.isAssignableFrom(cls)) {
            ((FragmentActivity) top()).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) cls.newInstance()).commitNow();
        } else {
            top().addContentView((View) cls.getConstructor(Context.class).newInstance(top()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The launcher's intent, or one for the activity a name gives (a class name, or ".activity.X"). */
    private Intent launchIntent(String name) {
        return name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
    }

    /** Performs one action; returns what was wrong with the line, or null. */
    private String step(String[] w) throws Exception {
        Integer args = ACTIONS.get(w[0]);
        if (args == null) {
            return "unknown action '" + w[0] + "'";
        }
        if (w.length < args) {
            return "'" + w[0] + "' needs " + (args - 1) + " argument(s)";
        }
        if (top() == null && !"dump wait start".contains(w[0])) {
            return "no activity is open";
        }
        switch (w[0]) {
            case "back":
                Dialog d = dialog();
                if (d != null) {
                    d.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                return null;
            case "wait":
                for (long t = 0; t < Long.parseLong(w[1]); t += 20) {
                    pass();
                }
                return null;
            case "dump":
                dump();
                return null;
            case "shot":
                shot(w[1]);
                return null;
            case "push":
                // what the push SDK broadcasts when a notification arrives or is opened, with its extras
                app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_" + w[1].toUpperCase())
                        .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                        .putExtra("cn.jpush.android.EXTRA", w[2]));
                return null;
            case "start":
                // the app closed and started again from the launcher (or as `am start` names, with a part), its data kept
                while (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).get().finish();
                    close(stack.size() - 1);
                }
                open(launchIntent(w.length > 1 ? w[1] : ""), -1);
                host(w.length > 2 ? w[2] : "");
                return null;
            case "finger":
                // a finger on the reader: the enrolled one ("ok") or another
                ShadowFingerprintManager touched = Shadow.extract(app.getSystemService(FingerprintManager.class));
                if ("ok".equals(w[1])) {
                    touched.authenticationSucceeds();
                } else {
                    touched.authenticationFails();
                }
                return null;
            case "shake":
                // the phone shaken: the accelerometer reads well over 18 m/s² on each axis
                SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] {25f, 25f, 25f}).setTimestamp(System.nanoTime()).build());
                return null;
            case "fix":
                // the phone's location: a fix from every provider
                LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : locations.getAllProviders()) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(w[1]));
                    fix.setLongitude(Double.parseDouble(w[2]));
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(locations).simulateLocation(fix);
                }
                return null;
            case "scan":
                // the camera of the capture screen sees a QR code with this text
                top().setResult(Activity.RESULT_OK, CaptureManager.resultIntent(
                        new BarcodeResult(new Result(w[1], null, null, BarcodeFormat.QR_CODE), null), null));
                top().finish();
                return null;
            case "collect":
                // a merchant at the counter scans the payment code the app shows last and asks for money
                String code = null;
                for (String c : server.state.userPayCodes.keySet()) {
                    code = c;
                }
                return code == null || MerchantApi.collect(server.state, code, Integer.parseInt(w[1]),
                        Double.parseDouble(w[2])) == null ? "no payment code of store " + w[1] + " to collect" : null;
            case "contact":
                // a person in the phone book
                if (PhoneBook.rows.isEmpty()) {
                    Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
                }
                PhoneBook.rows.add(new Object[] {PhoneBook.rows.size() + 1, PhoneBook.rows.size() + 1, w[1], w[2], 0});
                return null;
            case "pick":
                // the other app (gallery, camera) the app asked for a picture answers with this file
                if (outside == null) {
                    return "no other app was asked for a result";
                }
                File picked = new File(w[1]).getAbsoluteFile();
                Intent answer = new Intent().setData(Uri.fromFile(picked));
                Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) {
                    try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                        out.write(Files.readAllBytes(picked.toPath()));
                    }
                }
                shadowOf(outside.caller).callOnActivityResult(outside.requestCode, Activity.RESULT_OK, answer);
                outside = null;
                return null;
        }
        String prefixed = w[1].contains(":") ? w[1] : app.getPackageName() + ":" + w[1];
        int id = app.getResources().getIdentifier(prefixed, "id", null);
        if (id == 0) {
            return "unknown id '" + w[1] + "'";
        }
        View v = find(id);
        if (v == null) {
            return "no view '" + w[1] + "' is shown";
        }
        if ("tap".equals(w[0])) {
            if (v.isEnabled()) {
                v.performClick();
            } else {
                System.out.println("  (" + w[1] + " is disabled)");
            }
            return null;
        }
        if ("type".equals(w[0])) {
            ((TextView) v).setText(w.length > 2 ? w[2] : "");
            return null;
        }
        boolean hold = "hold".equals(w[0]);
        if (hold && w.length < 3) {
            v.performLongClick();
            return null;
        }
        int index = Integer.parseInt(w[2]);
        if (v instanceof WebView) {
            // the index-th link of the stand-in's page the web view shows, tapped: its client decides, else it loads
            Matcher link = Pattern.compile("<a href=\"([^\"]*)\"").matcher(String.valueOf(html.get(v)));
            for (int i = 0; link.find(); i++) {
                if (i == index) {
                    WebViewClient client = shadowOf((WebView) v).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading((WebView) v, link.group(1))) {
                        ((WebView) v).loadUrl(link.group(1));
                    }
                    return null;
                }
            }
            return "no link " + w[2] + " in '" + w[1] + "'";
        }
        if (v instanceof PullToRefreshBase) {
            v = ((PullToRefreshBase<?>) v).getRefreshableView();
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            View child = list.getChildAt(index - list.getFirstVisiblePosition());
            if (child == null) {
                child = list.getAdapter().getView(index, null, list);
            }
            if (!hold && child.hasOnClickListeners()) {
                // a row that takes its own taps (a header with a listener): the list never sees them
                child.performClick();
            } else if (!hold) {
                list.performItemClick(child, index, list.getItemIdAtPosition(index));
            } else if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, child, index, list.getItemIdAtPosition(index));
            }
            return null;
        }
        List<View> items = new ArrayList<>();
        if (v instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) v).findViewHolderForAdapterPosition(index);
            if (holder != null) {
                items.add(holder.itemView);
            }
            index = 0;
        } else if (v instanceof ViewGroup) {
            // a tab strip, a key pad, a panel: the views a finger can press inside it, in layout order
            tappable((ViewGroup) v, items);
        }
        if (index >= items.size()) {
            return "no item " + w[2] + " in '" + w[1] + "'";
        }
        if (hold) {
            items.get(index).performLongClick();
        } else {
            items.get(index).performClick();
        }
        return null;
    }

    /** The shown clickable views inside a group, not those within another clickable one. */
    private static void tappable(ViewGroup group, List<View> into) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!child.isShown()) {
                continue;
            }
            if (child.isClickable() || child.hasOnLongClickListeners()) {
                into.add(child);
            } else if (child instanceof ViewGroup) {
                tappable((ViewGroup) child, into);
            }
        }
    }

    /** Lets time pass until no request is in flight and nothing has changed for 0.6 s (at most 15 s). */
    private void settle() throws Exception {
        int served = server.served();
        for (int i = 0, quiet = 0; i < 750 && quiet < 30; i++) {
            boolean changed = pass();
            if (changed || server.busy() || server.served() != served) {
                served = server.served();
                quiet = 0;
            } else {
                quiet++;
            }
        }
    }

    /** 20 ms of real and app time; then follows what the app did. Returns whether anything happened. */
    private boolean pass() throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        boolean changed = false;
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            changed = true;
        }
        if (stack.isEmpty()) {
            return changed;
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // a frame is drawn, which moves scrolls on (a pager turning to its page)
            if (root.getWidth() > 0 && !root.isLayoutRequested()) {
                Picture frame = new Picture();
                root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
                frame.endRecording();
            }
            // the phone's web engine finishes loading each page (Robolectric's web view loads nothing)
            for (View v : views(root, new ArrayList<View>())) {
                if (v instanceof WebView) {
                    ShadowWebView web = shadowOf((WebView) v);
                    Object page = web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : web.getLastLoadDataWithBaseURL();
                    if (page != null && page != pages.put((WebView) v, page)) {
                        String url = web.getLastLoadedUrl() != null ? web.getLastLoadedUrl() : web.getLastLoadDataWithBaseURL().baseUrl;
                        if (web.getWebChromeClient() != null) {
                            web.getWebChromeClient().onProgressChanged((WebView) v, 100);
                        }
                        if (web.getWebViewClient() != null) {
                            web.getWebViewClient().onPageStarted((WebView) v, url, null);
                            web.getWebViewClient().onPageFinished((WebView) v, url);
                        }
                        System.out.println("[web] " + v.getContext().getClass().getSimpleName() + " loaded " + url);
                        if (url != null && url.startsWith(server.url())) {
                            // a page of the app's own server: fetched, and its text shown
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            if (url.equals(((PostingWebView) web).postedUrl)) {
                                connection.setDoOutput(true);
                                connection.getOutputStream().write(((PostingWebView) web).posted);
                            }
                            try (InputStream in = connection.getInputStream()) {
                                html.put((WebView) v, StubServer.read(in));
                            }
                            // a link shows its address after its text
                            System.out.println("[web]   " + html.get(v).replaceAll("<a href=\"([^\"]*)\">([^<]*)</a>", "$2 ($1)")
                                    .replaceAll("(?s)<script.*?</script>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
                        }
                        changed = true;
                    }
                }
            }
        }
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            started.add(0, r);
        }
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult r : started) {
            open(r.intent, r.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                close(i);
                changed = true;
            }
        }
        return changed;
    }

    /** Creates and resumes the activity an intent names, on top of the current one. */
    private void open(Intent intent, int requestCode) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            c = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            StringBuilder extras = new StringBuilder();
            for (String key : intent.getExtras() == null ? new HashSet<String>() : intent.getExtras().keySet()) {
                extras.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
            System.out.println("[start] not for this app: " + intent + extras);
            if (requestCode >= 0) {
                outside = new Outside(top(), intent, requestCode);
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] not in the build: " + c.getClassName());
            return;
        }
        boolean singleTask = false;
        try {
            singleTask = app.getPackageManager().getActivityInfo(c, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: a standard activity
        }
        for (int i = stack.size() - 1; i >= 0 && (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); i--) {
            if (stack.get(i).get().getClass() == cls) {
                // the screens above the one it names close; it takes the intent (single task or top) or starts anew
                while (stack.size() > i + 1) {
                    top().finish();
                    close(stack.size() - 1);
                }
                if (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    System.out.println("[new intent] " + cls.getName());
                    stack.get(i).newIntent(intent);
                    return;
                }
                top().finish();
                close(i);
                break;
            }
        }
        System.out.println("[start] " + cls.getName());
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent);
        stack.add(ctl);
        requestCodes.put(ctl.get(), requestCode);
        ctl.setup();
        if (below != null) {
            below.stop();
        }
    }

    /** Destroys a finished activity; its result goes to the one below, which resumes if it was covered. */
    private void close(int i) {
        boolean wasTop = i == stack.size() - 1;
        ActivityController<? extends Activity> ctl = stack.remove(i);
        Activity done = ctl.get();
        System.out.println("[finish] " + done.getClass().getName());
        if (wasTop) {
            ctl.pause();
        }
        Activity caller = i > 0 ? stack.get(i - 1).get() : null;
        int requestCode = requestCodes.remove(done);
        if (caller != null && requestCode >= 0) {
            shadowOf(caller).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        if (wasTop && caller != null && !caller.isFinishing()) {
            stack.get(i - 1).restart().resume();
        }
        if (wasTop) {
            ctl.stop();
        }
        ctl.destroy();
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The latest dialog still showing, or null. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !gone(shown.get(i).getWindow().getDecorView())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A shown view with this id, on screen if one is: in the newest window first (popup, dialog), then the activity. */
    private View find(int id) {
        View best = null;
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View root = windows.get(w);
            if (root != decor() && isActivityDecor(root) || gone(root)) {
                continue;
            }
            for (View v : views(root, new ArrayList<View>())) {
                if (v.getId() == id && v.isShown()) {
                    if (onScreen(v)) {
                        return v;
                    }
                    best = best == null ? v : best;
                }
            }
        }
        return best;
    }

    private boolean isActivityDecor(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    /** Whether a window belongs to an activity that is closed (a phone removes such windows). */
    private boolean gone(View root) {
        Context c = root.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            return false;
        }
        for (ActivityController<? extends Activity> a : stack) {
            if (a.get() == c) {
                return false;
            }
        }
        return true;
    }

    private View decor() {
        return top().getWindow().getDecorView();
    }

    private static List<View> views(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    private static boolean onScreen(View v) {
        return v.getRootView().getWidth() == 0 || v.getGlobalVisibleRect(new Rect());
    }

    /** Prints the top activity, its shown texts (and clickable views) by id, the showing dialog, popups and the last toast. */
    private void dump() {
        StringBuilder names = new StringBuilder();
        for (ActivityController<? extends Activity> c : stack) {
            names.append(names.length() == 0 ? "" : " > ").append(c.get().getClass().getSimpleName());
        }
        System.out.println("== " + (top() == null ? "no activity" : top().getClass().getName()) + "  [" + names + "]");
        if (top() != null) {
            texts(decor(), "  ");
        }
        Dialog d = dialog();
        if (d != null) {
            System.out.println("  dialog " + d.getClass().getName() + ":");
            texts(d.getWindow().getDecorView(), "    ");
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // popup windows (sheets, menus) over the activity
            if (!isActivityDecor(root) && (d == null || root != d.getWindow().getDecorView()) && root.isShown() && !gone(root)) {
                System.out.println("  popup:");
                texts(root, "    ");
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void texts(View root, String indent) {
        for (View v : views(root, new ArrayList<View>())) {
            if (!v.isShown() || !onScreen(v)) {
                continue;
            }
            String text = null;
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                text = t.getText().toString();
                if (text.isEmpty() && t instanceof EditText && t.getHint() != null) {
                    text = "(" + t.getHint() + ")";
                }
                if (v instanceof CompoundButton) {
                    text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
                }
                if (!v.isEnabled()) {
                    text += "  (disabled)";
                }
            } else if (v.isClickable() && v.getId() != View.NO_ID) {
                text = "<" + v.getClass().getSimpleName() + ">";
            }
            if (text != null && !text.isEmpty()) {
                System.out.println(indent + idName(v) + ": " + text.replace("\n", "\\n"));
            }
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return app.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    /** Draws the top activity's window, and a showing dialog over it, to a PNG file. */
    private void shot(String file) throws IOException {
        View root = decor();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View top = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File f = new File(file).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[shot] " + f + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static class Outside {
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Outside(Activity caller, Intent intent, int requestCode) {
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** The phone's contacts: the phone numbers the `contact` steps gave, one contact each. */
    public static class PhoneBook extends TestContacts {
        static final List<Object[]> rows = new ArrayList<>();
        private static final List<String> COLUMNS = Arrays.asList(Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS.toArray(new String[0]) : projection);
            String arg = args == null || args.length == 0 ? null : args[0];
            for (Object[] row : rows) {
                // "number LIKE ?" (a part of the number), or "contact_id = ?"
                if (arg != null && !(selection.contains("LIKE") ? String.valueOf(row[3]).contains(arg.replace("%", ""))
                        : String.valueOf(row[1]).equals(arg))) {
                    continue;
                }
                MatrixCursor.RowBuilder b = cursor.newRow();
                for (String column : cursor.getColumnNames()) {
                    b.add(COLUMNS.contains(column) ? row[COLUMNS.indexOf(column)] : null);
                }
            }
            return cursor;
        }
    }

    /** A phone gives an app that targets SDK 28 the legacy shared storage: any folder there takes a download. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /** A web view that posts: the form it sent is kept, and the page posted to is the one it shows. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            posted = postData;
            loadUrl(url);
        }
    }

    /** A phone's SMS: a text is cut into parts of 70 characters (160 plain letters), 67 (153) each if longer. */
    @Implements(SmsManager.class)
    public static class PhoneSms extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            boolean wide = !text.matches("\\p{ASCII}*");
            int part = text.length() <= (wide ? 70 : 160) ? text.length() : wide ? 67 : 153;
            ArrayList<String> parts = new ArrayList<>();
            for (int i = 0; i < text.length(); i += part) {
                parts.add(text.substring(i, Math.min(text.length(), i + part)));
            }
            return parts;
        }
    }
}
