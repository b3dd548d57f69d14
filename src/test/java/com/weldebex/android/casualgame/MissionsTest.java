/*
 * Tests the four missions' play screens and the pause screens of the paired app, on the PairedApp
 * base. Helpers reach a mission's play screen, check the result screen's extras, and count mission
 * 3's countdown threads. Each test plays a mission through TV messages, taps, touches and
 * microphone levels, and checks the messages sent to the TV and the images shown. The last test
 * checks that pause opens only after go and that exit closes every screen.
 */
package com.weldebex.android.casualgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.mission1.Mission1_PlayActivity;
import com.weldebex.android.casualgame.mission2.Mission2_PlayActivity;
import com.weldebex.android.casualgame.mission3.Mission3_PauseActivity;
import com.weldebex.android.casualgame.mission3.Mission3_PlayActivity;
import com.weldebex.android.casualgame.mission4.Mission4_PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionsTest extends PairedApp {

    /**
     * ready holds type and val with a space between, as "dance_stage 1"; anything after a second
     * space is dropped.
     */
    private void play(String mission, String ready, Class<? extends Activity> screen) {
        toTutorialOf(mission);
        tvSends(ready.split(" ")[0], ready.split(" ")[1]);
        phone.tap("btnTutorialStart");
        expectScreen(screen);
        expectSent("flow/m_ready");
    }

    /**
     * A missing extra reads as 0, which never matches the mission numbers and types expected here.
     */
    private void expectResult(int mission, int type) {
        expectScreen(ResultActivity.class);
        assertEquals(mission, phone.top().getIntent().getIntExtra("MISSION", 0));
        assertEquals(type, phone.top().getIntent().getIntExtra("TYPE", 0));
    }

    private boolean shown(String id) {
        return phone.find(id) != null;
    }

    /**
     * The threads are found by their class's simple name among all live threads, since the test
     * holds no reference to them.
     */
    private long countdowns() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("Mission3_CountdownThread")).count();
    }

    @Test
    public void mission1ReadsTheMicrophoneAndSendsEachBlow() {
        toTutorialOf("1");
        tvSends("blow_stage", "1");
        phone.blow(60);
        expectScreen(Mission1_PlayActivity.class);
        phone.blow(0);
        // tv.send with set runs, not tvSends, so the guide image can be checked at set points: 300
        // ms after ready, then 320 ms after go.
        tv.send("flow", "ready");
        phone.run(300);
        tv.send("flow", "go");
        phone.run(320); // past the ready guide's 500 ms, within the go guide's
        assertTrue(shown("imgGameGuide"));
        assertEquals(R.drawable.img_go, image("imgGameGuide"));
        phone.run(1200);

        // At level 76 the gauge must light through imgGauge07 but not 08, and the count must show
        // 7 in its tens image and 5 in its units image.
        phone.blow(76);
        assertTrue(phone.screen(), phone.runUntil(() -> shown("imgGauge07") && !shown("imgGauge08"), 5000));
        assertTrue(phone.runUntil(() -> image("imgBlowPowerCount10") == R.drawable.img_07
                && image("imgBlowPowerCount1") == R.drawable.img_05, 5000));
        phone.blow(0);

        // At least one blow_value message must reach the TV before it sends clear, after which
        // mission 1's result has TYPE 30.
        assertTrue(phone.runUntil(() -> sent.stream().anyMatch(m -> m.startsWith("blow_value/")), 5000));
        tvSends("flow", "clear");
        expectResult(1, 30);

        // blow_stage 3 opens stage 3's tutorial; restart must open a new StageTutorialActivity,
        // told apart from stage3 by identity, that keeps STAGE 3 and its background.
        tvSends("blow_stage", "3");
        expectScreen(StageTutorialActivity.class);
        tvSends("popup", "show_pause");
        Activity stage3 = phone.top();
        phone.tap("layoutBtnPopupRestart");
        expectSent("popup/restart");
        assertTrue(phone.runUntil(() -> phone.top() instanceof StageTutorialActivity && phone.top() != stage3, 5000));
        assertEquals("the restart keeps the stage", 3, phone.top().getIntent().getIntExtra("STAGE", 0));
        assertEquals(R.drawable.img_bg_03, image("layoutTutorial"));
    }

    @Test
    public void mission2RoundsCountDownAndCheckTheChosenCase() {
        toMain();
        phone.tap("btnGameMode");
        phone.tap("btnGameModeMission2");
        expectScreen(GeneralTutorialActivity.class);
        C.isTutorialLoading = false; // the TV's ready came before this tutorial opened
        tvSends("flow", "loading");
        expectScreen(StageTutorialActivity.class);
        assertTrue("the landscape start shows", shown("btnTutorialStartL"));
        // Mission 2's stage tutorial uses the landscape start button.
        phone.tap("btnTutorialStartL");
        expectScreen(Mission2_PlayActivity.class);
        expectSent("flow/m_ready");
        tvSends("flow", "go");
        // find_answer starts a round: the count first shows tens image 01, then within 3 s the
        // tens hides and the units reads 09, so 10 has gone to 9.
        tvSends("find_answer", "2");
        assertEquals(R.drawable.img_01, image("imgMission2PlayCount10"));
        assertTrue(phone.screen(), phone.runUntil(() -> !shown("imgMission2PlayCount10") && image("imgMission2PlayCount1") == R.drawable.img_09, 3000));

        phone.tap("btnMission2PlayHint");
        // the answer's case flashes, then its effect hides; the others keep theirs
        assertTrue(phone.runUntil(() -> phone.top().findViewById(R.id.imgMission2PlayCase2Effect).getVisibility() == View.INVISIBLE, 4000));
        // Case 1 keeps its effect, and the hint count shows img_hint_number2.
        assertTrue(shown("imgMission2PlayCase1Effect"));
        assertEquals(R.drawable.img_hint_number2, image("imgMission2PlayHintCount"));
        // The wrong case 1 shows img_x; after the TV's find_result false, case 2 shows img_o.
        phone.tap("btnMission2PlayCase1");
        expectSent("find_select/1");
        assertEquals(R.drawable.img_x, image("imgMission2GameGuide"));
        tvSends("find_result", "false");
        phone.tap("btnMission2PlayCase2");
        expectSent("find_select/2");
        assertEquals(R.drawable.img_o, image("imgMission2GameGuide"));

        // A new answer restarts the count, and with no case chosen the phone must send
        // find_result/false within 15 s.
        tvSends("find_answer", "3");
        assertTrue("the next round counts down", phone.runUntil(() -> image("imgMission2PlayCount1") == R.drawable.img_09, 3000));
        assertTrue(phone.runUntil(() -> sent.contains("find_result/false"), 15000));

        tvSends("flow", "success");
        expectResult(2, 10);
    }

    @Test
    public void mission3SendsDirectionsRunsTheFeverCountdownAndPausesForTheBike() {
        // Before go, a direction tap sends nothing.
        play("3", "run_direction up", Mission3_PlayActivity.class);
        phone.tap("btnMission3PlayTop");
        assertFalse(sent.contains("run_direction/up"));
        tvSends("flow", "go");
        // Each entry is a button suffix, then the direction that button must send.
        for (String direction : new String[] {"Top/up", "Bottom/down", "Left/left", "Right/right"}) {
            phone.tap("btnMission3Play" + direction.split("/")[0]);
            expectSent("run_direction/" + direction.split("/")[1]);
        }

        // fever_start shows the count layout and fever_stop hides it; a second fever_start must
        // leave exactly one countdown thread, not two.
        tvSends("flow", "fever_start");
        assertTrue(shown("layoutMission3PlayCount"));
        tvSends("run_effect", "bang");
        tvSends("flow", "fever_stop");
        assertFalse(shown("layoutMission3PlayCount"));
        tvSends("flow", "fever_start");
        assertTrue("one countdown per fever", phone.runUntil(() -> countdowns() == 1, 2000));

        // cycle_on opens the pause screen, and the fever countdown's thread must end with the play
        // screen.
        tvSends("run_control", "cycle_on");
        expectScreen(Mission3_PauseActivity.class);
        assertTrue("the fever countdown ends with its screen", phone.runUntil(() -> countdowns() == 0, 2000));
        // The bike button sends popup/show_pause; cycle_off returns to mission 3's general
        // tutorial.
        phone.tap("btnMission3PauseCyberbike");
        expectSent("popup/show_pause");
        tvSends("run_control", "cycle_off");
        expectScreen(GeneralTutorialActivity.class);
        assertEquals(3, phone.top().getIntent().getIntExtra("MISSION", 0));

        tvSends("run_control", "cycle_on");
        expectScreen(Mission3_PauseActivity.class);
        tvSends("popup", "show_pause");
        Activity pause = phone.top();
        // Empties the pause screen's queue of started activities, so the count below sees only new
        // starts.
        while (shadowOf(pause).getNextStartedActivity() != null) {
            // what the host already started
        }
        // performClick is called directly, not through tap, so no pump runs and PhoneHost does not
        // take the started intents before they are counted.
        phone.find("layoutBtnPopupExitGame").performClick();
        // the TV echoes the quit before the screen is gone
        pause.sendBroadcast(new Intent("com.weldebex.android.websoket.BROADCAST").putExtra("type", "popup").putExtra("val", "quit"));
        // One idle of the main looper delivers the click's work and the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        int starts = 0;
        while (shadowOf(pause).getNextStartedActivity() != null) {
            starts++;
        }
        // The exit tap and the echoed quit together must start exactly one activity.
        assertEquals("one way out", 1, starts);
    }

    @Test
    public void mission4SendsMovesLosesLivesAndEndsWithItsGrade() {
        // Mission 4 starts with its third life image full.
        play("4", "dance_stage 1", Mission4_PlayActivity.class);
        assertEquals(R.drawable.img_mission4_life, image("imgMission4Life3"));
        tvSends("flow", "go");
        View pad = phone.find("layoutMission4PlayDirection");
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // near the pad's centre, between the left and top buttons
            pad.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 420, 450, 0));
        }
        // The touch between the buttons must send nothing, so the left tap gives the only
        // dance_direction message.
        phone.tap("btnMission4PlayLeft");
        expectSent("dance_direction/left");
        assertEquals(1, sent.stream().filter(m -> m.startsWith("dance_direction/")).count());

        // oops empties the third life image first and leaves the second full.
        tvSends("flow", "oops");
        assertEquals(R.drawable.img_mission4_life_blank, image("imgMission4Life3"));
        assertEquals(R.drawable.img_mission4_life, image("imgMission4Life2"));
        tvSends("flow", "perfect");

        // excellent ends mission 4 with result TYPE 40.
        tvSends("flow", "excellent");
        expectResult(4, 40);
    }

    @Test
    public void pauseOpensOnceThePlayHasBegunAndExitLeavesTheGame() {
        play("4", "dance_stage 1", Mission4_PlayActivity.class);
        // Back before go must not send show_pause.
        phone.back();
        phone.run(300);
        assertFalse(sent.contains("popup/show_pause"));

        tvSends("flow", "go");
        // Pause is tapped only after go and 1.6 s of play.
        phone.run(1600);
        phone.tap("btnMission4PlayPause");
        expectSent("popup/show_pause");
        tvSends("popup", "show_pause");
        assertNotNull(phone.find("layoutBtnPopupExitGame"));
        phone.tap("layoutBtnPopupResume");
        expectSent("popup/resume");

        tvSends("popup", "show_pause");
        phone.tap("layoutBtnPopupExitGame");
        expectSent("popup/quit");
        // Exit must close every screen, leaving PhoneHost's stack empty and top null.
        assertTrue(phone.runUntil(() -> !phone.isRunning(), 5000));
        assertNull(phone.top());
    }
}
