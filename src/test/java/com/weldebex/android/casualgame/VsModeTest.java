/*
 * Drives versus mode through PairedApp, which supplies the phone, the TV messages sent to it and
 * the list of messages it sent. Each test plays one flow: player 1 readies by blowing, plays and
 * meets again; player 1 pauses; the game mode menu opens the tutorial and handles player 2
 * leaving; player 2 follows the TV through pause and result. Messages the phone sent are checked
 * as type/value strings.
 */
package com.weldebex.android.casualgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import com.weldebex.android.casualgame.gamemode.VsMode_PlayActivity;
import com.weldebex.android.casualgame.gamemode.VsMode_ResultActivity;
import com.weldebex.android.casualgame.gamemode.VsMode_TutorialActivity;
import com.weldebex.android.casualgame.popup.NotifyPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VsModeTest extends PairedApp {

    private boolean shown(String id) {
        // A view counts as shown when phone.find returns it rather than null.
        return phone.find(id) != null;
    }

    private long count(String message) {
        // Counts exact matches, so a message sent twice gives 2.
        return sent.stream().filter(message::equals).count();
    }

    private void toPlay(String player) {
        tvOpens(player, "vs_mode");
        expectScreen(VsMode_TutorialActivity.class);
        // Player 1 also receives convergence/user_1 before the loading step; player 2 goes
        // straight to loading.
        if (player.equals("user_1")) {
            tvSends("convergence", "user_1");
        }
        playFromTutorial();
    }

    private void playFromTutorial() {
        // Loading shows the running loading animation; on play the phone answers m_ready, after
        // ready and go the guide shows img_go, and 1600 ms of app time then pass before the caller
        // acts.
        tvSends("flow", "loading");
        expectScreen(VsMode_PlayActivity.class);
        assertTrue(shown("layoutVsPlayLoading"));
        assertTrue(((AnimationDrawable) phone.find("imgVsPlayLoadingEffect").getBackground()).isRunning());
        tvSends("flow", "play");
        expectSent("flow/m_ready");
        tvSends("flow", "ready");
        tvSends("flow", "go");
        assertEquals(R.drawable.img_go, image("imgVsGameGuide"));
        phone.run(1600);
    }

    @Test
    public void player1ReadiesByBlowingPlaysAndMeetsAgainFromTheResult() {
        tvOpens("user_1", "vs_mode");
        expectScreen(VsMode_TutorialActivity.class);
        assertTrue(shown("textGMTutorialGuide"));
        assertFalse(shown("layoutGMTutorialStart"));
        assertEquals(R.drawable.img_1p, image("imgVsUserLabel"));
        // After two convergence/user_1 messages the start layout must be shown.
        tvSends("convergence", "user_1");
        tvSends("convergence", "user_1");
        assertTrue(shown("layoutGMTutorialStart"));
        // Blowing at 60 sends user1_ready, and 500 more ms of blowing must not send it a second
        // time.
        phone.blow(60);
        expectSent("flow/user1_ready");
        phone.run(500);
        assertEquals(1, count("flow/user1_ready"));
        phone.blow(0);
        phone.run(1000);

        playFromTutorial();
        // Blowing at 76 must, within 5000, light the gauge through piece 07 but not 08, with the
        // tens and ones count images at 7 and 5.
        phone.blow(76);
        assertTrue(phone.runUntil(() -> shown("imgVsGauge07") && !shown("imgVsGauge08")
                && image("imgVsBlowPowerCount10") == R.drawable.img_07 && image("imgVsBlowPowerCount1") == R.drawable.img_05, 5000));
        phone.blow(0);
        // Stopping the blow sends a blow_value message, and a user1_ready count still at 1 shows
        // the tutorial no longer reacts to blowing.
        assertTrue(phone.runUntil(() -> sent.stream().anyMatch(m -> m.startsWith("blow_value/")), 5000));
        assertEquals("the tutorial's microphone is closed", 1, count("flow/user1_ready"));

        tvSends("flow", "item_1");
        assertTrue(shown("layoutVsGameGuide"));
        // Tapping uses the item, which sends use_item_1 and hides the guide.
        phone.tap("layoutBtnVsTap");
        expectSent("flow/use_item_1");
        assertFalse(shown("layoutVsGameGuide"));

        tvSends("flow", "win");
        assertEquals(R.drawable.img_youwon, image("imgVsResult"));
        phone.tap("btnVsResultOK");
        expectSent("flow/result_ok");
        expectScreen(VsMode_ResultActivity.class);
        assertTrue(shown("btnVsResultMainMenu"));
        // Match again asks the TV with popup/restart, and the TV's restart reply returns the phone
        // to the play screen.
        phone.tap("btnVsResultMatchAgain");
        expectSent("popup/restart");
        tvSends("popup", "restart");
        expectScreen(VsMode_PlayActivity.class);
    }

    @Test
    public void player1PausesWithTheMenu() {
        toPlay("user_1");
        phone.back();
        expectSent("popup/show_pause");
        tvSends("popup", "show_pause");
        assertNotNull(phone.find("layoutBtnPopupResume"));
        phone.tap("layoutBtnPopupMainMenu");
        expectSent("popup/home");
        expectScreen(MainActivity.class);
    }

    @Test
    public void gameModesVsButtonOpensTheTutorialWhichTellsWhenPlayer2Leaves() {
        toMain();
        phone.tap("btnGameMode");
        phone.tap("btnGameModeVs");
        expectSent("game_mode/vs_mode");
        expectScreen(VsMode_TutorialActivity.class);
        // Kept so the test can tell whether the tutorial was opened again rather than left as it
        // was.
        android.app.Activity first = phone.top();

        tvSends("convergence", "disconnect_user_2");
        assertEquals("Player 2 has left the game.", text("textNotifyPopupText"));
        phone.tap("btnNotifyPopupOK");
        // After OK, the top screen must become a different VsMode_TutorialActivity instance.
        assertTrue(phone.runUntil(() -> phone.top() instanceof VsMode_TutorialActivity && phone.top() != first, 5000));

        // Back from the tutorial sends popup/home and returns to the game mode screen.
        phone.back();
        expectSent("popup/home");
        expectScreen(GameModeActivity.class);
    }

    @Test
    public void player2IsToldOfThePauseAndFollowsTheTvToTheResult() {
        toPlay("user_2");
        // Player 2 gets no pause button and gets the 2P label.
        assertNull(phone.find("btnVsGamePause"));
        assertEquals(R.drawable.img_2p, image("imgVsUserLabel"));

        tvSends("popup", "show_pause");
        // The pause notice is the first showing dialog; it has no OK button, and the TV's resume
        // closes it.
        NotifyPopup pause = (NotifyPopup) phone.showingDialogs().get(0);
        assertEquals("Player 1 paused the game.", text("textNotifyPopupText"));
        assertNull(phone.find("btnNotifyPopupOK"));
        tvSends("popup", "resume");
        assertFalse(pause.isShowing());

        tvSends("flow", "lose");
        assertEquals(R.drawable.img_youlose, image("imgVsResult"));
        // Player 2 has no OK button on the result and moves on when the TV relays result_ok.
        assertNull(phone.find("btnVsResultOK"));
        tvSends("flow", "result_ok");
        expectScreen(VsMode_ResultActivity.class);
        assertTrue(shown("textVsResultUser2"));
        assertFalse(shown("btnVsResultMainMenu"));

        // When player 1 leaves, OK takes player 2 back to ConnectActivity.
        tvSends("convergence", "disconnect_user_1");
        assertEquals("Player 1 has left the game.", text("textNotifyPopupText"));
        phone.tap("btnNotifyPopupOK");
        expectScreen(ConnectActivity.class);
    }
}
