package com.weldebex.android.casualgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import standin.TvStandIn;

/**
 * The app from its start, paired by code 1258 with the TV stand-in: the base of the tests that
 * drive the screens through the TV's messages.
 */
public abstract class PairedApp {
    protected TvStandIn tv;
    protected PhoneHost phone;
    /** What the phone sent the TV, as "type/val". */
    protected final List<String> sent = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void pair() throws Exception {
        tv = new TvStandIn("127.0.0.1", 8080, 8887, System.out) {
            @Override
            protected void received(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    sent.add(json.getString("type") + "/" + json.getString("val"));
                } catch (Exception ignored) {
                    // not a message of the protocol
                }
            }
        };
        tv.start();
        phone = new PhoneHost("127.0.0.1", System.out);
        assertTrue(phone.startToConnect());
        phone.enterCode("1258");
        assertTrue(phone.runUntil(() -> sent.contains("protocol/connect"), 10000));
    }

    @After
    public void unpair() {
        tv.close();
        phone.run(300);
        phone.quit();
        tv.stop();
    }

    /** The TV sends a message, and the phone runs until the screen is of that class. */
    protected void tvSends(String type, String val) {
        tv.send(type, val);
        phone.run(150);
    }

    protected void expectScreen(Class<? extends Activity> screen) {
        assertTrue("expected " + screen.getSimpleName() + " but " + phone.screen(), phone.runUntilTop(screen, 5000));
    }

    protected void expectSent(String typeAndVal) {
        assertTrue("the TV did not get " + typeAndVal + ": " + sent, phone.runUntil(() -> sent.contains(typeAndVal), 5000));
    }

    protected String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    protected int image(String id) {
        return shadowOf(phone.find(id).getBackground()).getCreatedFromResId();
    }

    protected void toMain() {
        tvOpens("user_1", "default");
        expectScreen(LoadingActivity.class);
        tvSends("movie", "intro_end");
        expectScreen(MainActivity.class);
    }

    protected void toTutorialOf(String mission) {
        toMain();
        phone.tap("btnGameMode");
        expectScreen(GameModeActivity.class);
        phone.tap("btnGameModeMission" + mission);
        expectSent("game_mode/mission" + mission);
        expectScreen(GeneralTutorialActivity.class);
        tvSends("flow", "loading");
        expectScreen(StageTutorialActivity.class);
    }

    /** Player 1 in story or VS mode, through the TV's convergence messages. */
    protected void tvOpens(String player, String mode) {
        tvSends("convergence", player);
        tvSends("convergence", mode);
    }
}
