/*
 * Runs the app by hand: main runs the single test method under the Robolectric runner, which
 * starts the TV and AMS helpers, launches IntroActivity in a PhoneHost and drives it with commands
 * read from standard input. A daemon thread queues each trimmed input line. The main loop pumps
 * the phone, takes at most one queued line every 20 ms, hands it to act and reprints the screen. A
 * quit command or the end of input ends the loop, and then the phone, TV and AMS are shut down in
 * that order.
 */
package com.weldebex.android.casualgame;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AmsStandIn;
import standin.TvStandIn;

/**
 * The program's start: the app in Robolectric from its launcher, IntroActivity, with the TV and AMS
 * stand-ins from stubs/, driven by the user's actions on standard input (see README.md).
 * Settings: -Dphone.address (127.0.0.1), -Dtv.port (8080), -Dams.data (stubs/ams-notices.json).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    /**
     * Going through JUnitCore is what runs session inside the Robolectric environment; each
     * failure's stack trace is printed, and the exit status is 0 only when the run succeeded.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(PhoneStart.class, "session"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        String address = System.getProperty("phone.address", "127.0.0.1");
        TvStandIn tv = new TvStandIn("127.0.0.1", Integer.getInteger("tv.port", 8080), 8887, System.out);
        AmsStandIn ams = new AmsStandIn(new File(System.getProperty("ams.data", "stubs/ams-notices.json")),
                new File("target/ams/ams.p12"), System.out);
        // A helper that fails to start is only reported, so the session still runs without it.
        try {
            tv.start();
        } catch (Exception e) {
            System.out.println("[tv] not started: " + e);
        }
        try {
            ams.start("127.0.0.1", 443);
        } catch (Exception e) {
            System.out.println("[ams] not started: " + e);
        }
        BlockingQueue<String> actions = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) {
                    actions.add(line.trim());
                }
            } catch (Exception ignored) {
                // end of input
            }
            // Added after end of input or a read error, so act returns false and the loop ends
            // instead of polling forever.
            actions.add("quit");
        }, "stdin");
        // As a daemon, the thread cannot keep the JVM alive while it is blocked reading standard
        // input.
        reader.setDaemon(true);
        reader.start();

        PhoneHost phone = new PhoneHost(address, System.out);
        phone.launch(IntroActivity.class);
        String shown = "";
        while (phone.isRunning()) {
            phone.pump();
            String line = actions.poll(20, TimeUnit.MILLISECONDS);
            if (line != null && !line.isEmpty()) {
                if (!act(phone, tv, line)) {
                    break;
                }
                // Gives the app 300 ms to react to the action before the screen is read.
                phone.run(300);
            }
            String screen = phone.screen();
            // Any line, even an empty one, reprints the screen, so pressing enter on an empty line
            // just shows the current screen again.
            if (!screen.equals(shown) || line != null) {
                System.out.print(screen);
                shown = screen;
            }
        }
        phone.quit();
        tv.stop();
        ams.stop();
    }

    /** Carries out one action; false on quit. */
    private static boolean act(PhoneHost phone, TvStandIn tv, String line) {
        // The line is already trimmed and non-empty, so words[0] is the command; a missing
        // argument or a non-number throws a RuntimeException that is caught below, so "blow" alone
        // prints an error and the session goes on.
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "tap":
                    if (!phone.tap(words[1])) {
                        System.out.println("error: no shown view with id " + words[1]);
                    }
                    return true;
                case "back":
                    phone.back();
                    return true;
                case "blow":
                    phone.blow(Integer.parseInt(words[1]));
                    return true;
                case "wait":
                    phone.run(Long.parseLong(words[1]));
                    return true;
                case "tv":
                    tv.send(words[1], words[2]);
                    return true;
                case "quit":
                    return false;
                default:
                    System.out.println("error: unknown action: " + line);
                    return true;
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + line + ": " + e);
            return true;
        }
    }
}
