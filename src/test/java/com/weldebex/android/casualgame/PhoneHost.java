/*
 * Runs the phone's side of the app on Robolectric, keeping the stack of started activities as
 * Android would. pump is the heartbeat: it idles the main looper up to the current wall-clock
 * time, moves screens in and out of the stack, and completes videos that have played for a second.
 * run, runUntil, tap and back all pump, so tests step in real time. The constructor also sets the
 * Wi-Fi address and a microphone source whose level blow sets. find, showingDialogs and screen
 * read the top screen and the shown dialogs.
 */
package com.weldebex.android.casualgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.PrintStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone's part, with Robolectric as the host: starts the app's activities as Android would and
 * keeps their stack, runs the main looper in real time, gives the device Wi-Fi with a set address,
 * plays the intro video to its end, feeds the microphone a level, and shows the screen.
 */
public class PhoneHost {
    /** The placeholder intro video (raw/weldebex_logo) is one second long. */
    private static final long VIDEO_LENGTH_MS = 1000;

    /**
     * One stack entry: the activity's controller and, when it was started for a result, the
     * activity that asked and its request code, -1 otherwise.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity requester;
        int requestCode = -1;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Maps each playing VideoView, by identity, to its start time, or to -1 once its completion
     * has fired.
     */
    private final Map<VideoView, Long> playing = new IdentityHashMap<>();
    private final PrintStream out;
    /**
     * volatile because the audio source reads it on the app's recording thread while the test
     * thread sets it.
     */
    private volatile int blowLevel = 0;
    /**
     * The wall time up to which the main looper has been idled; pump advances it.
     */
    private long clock = System.currentTimeMillis();

    public PhoneHost(String phoneAddress, PrintStream out) throws Exception {
        this.out = out;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(phoneAddress));
        shadowOf(wifi).setConnectionInfo(info);
        // The microphone delivers 20 ms of 8 kHz samples per read, at the set level.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean isBlocking) {
                try {
                    // Sleeps as long as the samples last at 8000 per second: 160 samples sleep 20
                    // ms, and never less than 1 ms.
                    Thread.sleep(Math.max(1, size * 1000L / 8000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Level times 200, capped at Short.MAX_VALUE: level 76 gives 15200, level 100
                // gives 20000.
                short amplitude = (short) Math.min(Short.MAX_VALUE, blowLevel * 200);
                for (int i = 0; i < size; i++) {
                    // Samples alternate between +amplitude and -amplitude, a square wave whose
                    // peak follows the level.
                    audio[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                }
                return size;
            }
        });
    }

    public void setWifiEnabled(boolean enabled) {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enabled);
    }

    /** Starts the launcher activity, as Android does. */
    public void launch(Class<? extends Activity> launcher) {
        Screen screen = new Screen();
        // setup runs the activity through create, start and resume before it is pushed.
        screen.controller = Robolectric.buildActivity(launcher, new Intent(app, launcher)).setup();
        stack.add(screen);
        pump();
    }

    /** From the launcher past the intro and the AMS screen to the code screen. */
    public boolean startToConnect() {
        launch(IntroActivity.class);
        return runUntilTop(ConnectActivity.class, 15000);
    }

    /** Taps the code's digits, then OK. */
    public void enterCode(String code) {
        for (char digit : code.toCharArray()) {
            tap("btnConnect" + digit);
        }
        tap("btnConnectOK");
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public boolean isRunning() {
        return !stack.isEmpty();
    }

    /** Runs the phone for ms of real time. */
    public void run(long ms) {
        // The do-while pumps at least once, even for 0 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            pump();
            sleep(5);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the phone until the condition holds, at most timeoutMs; returns the condition. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before each pump, so one already true returns at once without
        // running the phone.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pump();
            sleep(5);
        }
        return true;
    }

    public boolean runUntilTop(Class<? extends Activity> screen, long timeoutMs) {
        return runUntil(() -> top() != null && top().getClass() == screen, timeoutMs);
    }

    /** One turn: the main looper catches up with real time, then started and finished screens are handled. */
    public void pump() {
        long now = System.currentTimeMillis();
        Looper main = Looper.getMainLooper();
        // idleFor runs the tasks whose time has come in the time since the last pump, keeping the
        // app's timers in step with wall time.
        shadowOf(main).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        // At most 20 rounds of delivery and idling, so screens that start or finish others in
        // response are handled in the same pump without looping forever.
        for (int i = 0; i < 20 && deliver(); i++) {
            shadowOf(main).idle();
        }
        playVideos(now);
    }

    private boolean deliver() {
        boolean changed = false;
        if (stack.isEmpty()) {
            return false;
        }
        // The requests are read from the top activity's shadow, so starts from a screen below the
        // top are not picked up here.
        ShadowActivity anyShadow = shadowOf(top());
        ShadowActivity.IntentForResult started;
        while ((started = anyShadow.getNextStartedActivityForResult()) != null) {
            start(started.intent, started.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            // Checked from the top down so that removing an entry does not shift the ones still to
            // visit.
            if (activity.isFinishing() && !activity.isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                screen.controller.pause().stop().destroy();
                // The result goes back only if the screen was started for a result and its
                // requester still lives.
                if (screen.requester != null && screen.requestCode >= 0 && !screen.requester.isDestroyed()) {
                    ShadowActivity result = shadowOf(activity);
                    shadowOf(screen.requester).callOnActivityResult(screen.requestCode, result.getResultCode(), result.getResultIntent());
                }
                // Only when the top screen finished does the new top get restart and resume, as
                // Android brings the screen below forward.
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).controller.restart().resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // The class comes from the intent's component, so an intent without an explicit
            // component fails here.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screen requester = stack.get(stack.size() - 1);
        // ConnectActivity is handled as single-task: if one is on the stack, every screen above it
        // is destroyed and it gets the intent through newIntent instead of a new instance.
        if (cls == ConnectActivity.class) {
            // singleTask: an existing ConnectActivity comes to the front and the screens above it close
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        Screen above = stack.remove(stack.size() - 1);
                        if (!above.controller.get().isDestroyed()) {
                            above.controller.pause().stop().destroy();
                        }
                    }
                    ActivityController<? extends Activity> single = stack.get(i).controller;
                    single.newIntent(intent);
                    if (!single.get().isFinishing()) {
                        single.restart().resume();
                    }
                    return;
                }
            }
        }
        // The requester is paused before the new screen is set up and stopped after, the order
        // Android uses.
        requester.controller.pause();
        Screen screen = new Screen();
        // The requester is kept only for a start for result, so deliver knows whom to call back.
        screen.requester = requestCode >= 0 ? requester.controller.get() : null;
        screen.requestCode = requestCode;
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(screen);
        // A requester that finished itself is left for deliver to destroy, not stopped here.
        if (!requester.controller.get().isFinishing()) {
            requester.controller.stop();
        }
    }

    private void playVideos(long now) {
        Activity top = top();
        if (top == null) {
            return;
        }
        for (View view : views(top.getWindow().getDecorView())) {
            if (view instanceof VideoView) {
                VideoView video = (VideoView) view;
                ShadowVideoView shadow = shadowOf(video);
                // The first pump to see a started video records when it began.
                if (shadow.getCurrentVideoState() == ShadowVideoView.START && !playing.containsKey(video)) {
                    playing.put(video, now);
                } else if (playing.containsKey(video) && playing.get(video) >= 0 && now - playing.get(video) >= VIDEO_LENGTH_MS
                        && shadow.getOnCompletionListener() != null) {
                    // Marking -1 fires the completion once per video; the null player is passed
                    // because the listeners here are not given one.
                    playing.put(video, -1L);
                    shadow.getOnCompletionListener().onCompletion(null);
                }
            }
        }
    }

    /** The microphone's level from now on, 0 (silence) to 100. */
    public void blow(int level) {
        // Clamped, so 150 acts as 100 and -5 as 0.
        blowLevel = Math.max(0, Math.min(100, level));
    }

    /** Taps the shown view with this id name (the app's, or android's such as button1); false if none. */
    public boolean tap(String idName) {
        View view = find(idName);
        if (view == null) {
            return false;
        }
        // A view with a click listener gets performClick; otherwise a down and up at its centre go
        // through the root, for screens that read touches on a parent.
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // a finger on the view's centre, for screens that read touches on a parent
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            View root = view.getRootView();
            long now = android.os.SystemClock.uptimeMillis();
            for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
                root.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        pump();
        return true;
    }

    public View find(String idName) {
        // Looks the name up among the app's ids, then android's, so names such as button1 work for
        // system dialogs.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            return null;
        }
        // Shown dialogs are searched newest first, since the newest one is on top.
        List<Dialog> dialogs = showingDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).getWindow().getDecorView().findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        // A view hidden by itself or by a parent counts as absent, so null here means not on
        // screen.
        View view = top() == null ? null : top().getWindow().getDecorView().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /** The Back key: the open dialog takes it, else the top screen. */
    public void back() {
        List<Dialog> dialogs = showingDialogs();
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        pump();
    }

    public List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog also lists dismissed dialogs, so only those still showing are kept.
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** Closes every screen, last first. */
    public void quit() {
        // Dialogs close before their screens are destroyed.
        for (Dialog dialog : showingDialogs()) {
            dialog.dismiss();
        }
        while (!stack.isEmpty()) {
            Screen screen = stack.remove(stack.size() - 1);
            if (!screen.controller.get().isDestroyed()) {
                screen.controller.pause().stop().destroy();
            }
        }
        // A final idle runs what the destroyed screens posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top screen's name, its shown views, an open dialog's views and the latest toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("== ").append(top == null ? "(no screen)" : top.getClass().getSimpleName()).append('\n');
        if (top != null) {
            describe(top.getWindow().getDecorView(), sb);
        }
        for (Dialog dialog : showingDialogs()) {
            sb.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), sb);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            sb.append("toast: ").append(toast).append('\n');
        }
        return sb.toString();
    }

    private void describe(View root, StringBuilder sb) {
        for (View view : views(root)) {
            String name = null;
            if (view.getId() != View.NO_ID) {
                try {
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (Exception e) {
                    name = null;
                }
            }
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            // Views with neither an id nor text are skipped.
            if (name == null && (text == null || text.length() == 0)) {
                continue;
            }
            // The framework's layout ids are skipped so the dump shows the app's own views.
            if (name != null && name.matches("content|decor_content_parent|action_bar_root|parentPanel|topPanel|contentPanel|"
                    + "scrollView|customPanel|custom|buttonPanel|title_template|textSpacerNoButtons|textSpacerNoTitle|scrollIndicatorUp|"
                    + "scrollIndicatorDown|titleDividerNoCustom|statusBarBackground|navigationBarBackground|icon|alertTitle_|spacer")) {
                continue;
            }
            sb.append("  ").append(name == null ? "-" : name).append(' ').append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                sb.append(" \"").append(text).append('"');
            }
            String image = imageName(view);
            if (image != null) {
                sb.append(" [").append(image).append(']');
            }
            sb.append('\n');
        }
    }

    private String imageName(View view) {
        try {
            // The background's source resource, or null when there is none or it was not made from
            // a resource.
            int id = view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
            return id > 0 ? view.getResources().getResourceEntryName(id) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The shown views under root, parents first. */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        return all;
    }

    private static void collect(View view, List<View> all) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        all.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), all);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
