/*
 * Tests the menu screens of the paired app. Each test inherits pairing by code 1258 from
 * PairedApp, moves through screens by TV messages sent with tvSends and by taps, and checks the
 * screen reached, the "type/val" messages the TV got, and texts, images and intent extras. It
 * covers loading and skip, main and game mode with Back, the stage tutorial waiting for the TV,
 * blowing to start mission 1, the pause menu, the story's ending, the result's Next, and a TV
 * disconnect.
 */
package com.weldebex.android.casualgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.mission1.Mission1_PlayActivity;
import com.weldebex.android.casualgame.mission4.Mission4_PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends PairedApp {

    @Test
    public void loadingAnimatesSkipsAndOpensWhatTheMovieLeadsTo() {
        // user_1 with mode default gives player 1, and the loading text's frame animation must be
        // running.
        tvOpens("user_1", "default");
        expectScreen(LoadingActivity.class);
        assertEquals(1, C.playerNum);
        assertTrue(((AnimationDrawable) phone.find("imgLoadingText").getBackground()).isRunning());

        // Skip only sends movie/skip; the screen changes when the TV answers with intro_end.
        phone.tap("btnLoadingSkip");
        expectSent("movie/skip");
        tvSends("movie", "intro_end");
        expectScreen(MainActivity.class);

        phone.tap("btnStoryMode");
        expectSent("flow/story_mode");
        expectScreen(LoadingActivity.class);
        // mission2_end leads to mission 2's tutorial, so MISSION is 2 and the landscape (L) views
        // show mission 2's text and label.
        tvSends("movie", "mission2_end");
        expectScreen(GeneralTutorialActivity.class);
        assertEquals(2, phone.top().getIntent().getIntExtra("MISSION", 0));
        assertEquals("Find the case that hides the answer.", text("textGeneralMissionDescL"));
        assertEquals(R.drawable.img_general_mission_2, image("imgGeneralMissionLabelL"));
    }

    @Test
    public void mainAndGameModeGoWhereTheyChooseAndBackReturns() {
        toMain();
        // Back on main opens a confirmation, and No closes it without leaving main.
        phone.back();
        assertNotNull(phone.find("btnPopupYes"));
        phone.tap("btnPopupNo");
        assertTrue(phone.showingDialogs().isEmpty());

        phone.tap("btnGameMode");
        expectSent("flow/game_mode");
        expectScreen(GameModeActivity.class);
        // The game-mode button sets C.MODE to 2 as well as telling the TV.
        assertEquals(2, C.MODE);
        phone.tap("btnGameModeMission3");
        expectSent("game_mode/mission3");
        expectScreen(GeneralTutorialActivity.class);
        assertEquals(R.drawable.btn_general_ok_3, image("btnGeneralOK"));
        assertEquals("Steer the bike with the direction buttons.", text("textGeneralMissionDesc"));

        phone.tap("btnGeneralOK");
        expectSent("flow/tutorial_ok");
        // Clearing sent makes the next expectSent("flow/game_mode") match only a message sent by
        // Back, not the one the game-mode button sent earlier.
        sent.clear();
        phone.back();
        expectSent("flow/game_mode");
        expectScreen(GameModeActivity.class);
        // Back on game mode sends popup/home and returns to main; Back there and Yes go back to
        // the code screen.
        phone.back();
        expectSent("popup/home");
        expectScreen(MainActivity.class);

        phone.back();
        phone.tap("btnPopupYes");
        expectScreen(ConnectActivity.class);
    }

    @Test
    public void stageTutorialWaitsForTheTvThenStartsAndPauses() {
        toTutorialOf("4");
        // Until the TV sends dance_stage, the tutorial shows its loading layout and no start
        // button.
        assertNotNull(phone.find("layoutTutorialLoading"));
        assertNull(phone.find("btnTutorialStart"));

        tvSends("dance_stage", "1");
        assertNotNull(phone.find("btnTutorialStart"));
        // Pause only sends show_pause; the popup opens when the TV echoes it, and Resume sends
        // popup/resume and closes it.
        phone.tap("btnTutorialPause");
        expectSent("popup/show_pause");
        tvSends("popup", "show_pause");
        assertNotNull(phone.find("layoutBtnPopupResume"));
        phone.tap("layoutBtnPopupResume");
        expectSent("popup/resume");
        assertTrue(phone.showingDialogs().isEmpty());

        phone.tap("btnTutorialStart");
        expectScreen(Mission4_PlayActivity.class);
    }

    @Test
    public void mission1StageStartsWhenThePlayerBlows() {
        toTutorialOf("1");
        tvSends("blow_stage", "1");
        assertEquals("Blow to start!", text("textTutorialDesc"));

        // Level 60 is enough to start the stage; blow(0) then puts the microphone back to silence.
        phone.blow(60);

        expectScreen(Mission1_PlayActivity.class);
        phone.blow(0);
    }

    @Test
    public void pauseMenuRestartsGoesHomeOrExits() {
        toTutorialOf("3");
        tvSends("run_direction", "up");
        tvSends("popup", "show_pause");
        // Restart sends popup/restart and must reopen mission 3's stage tutorial with no dialog
        // left showing.
        phone.tap("layoutBtnPopupRestart");
        expectSent("popup/restart");
        assertTrue(phone.runUntil(() -> phone.top() instanceof StageTutorialActivity && phone.showingDialogs().isEmpty(), 5000));
        assertEquals(3, phone.top().getIntent().getIntExtra("MISSION", 0));

        tvSends("popup", "show_pause");
        phone.tap("layoutBtnPopupMainMenu");
        expectSent("popup/home");
        expectScreen(MainActivity.class);

        // Here the TV's flow/loading, not a tap, moves the general tutorial on to the stage
        // tutorial.
        phone.tap("btnGameMode");
        phone.tap("btnGameModeMission3");
        expectScreen(GeneralTutorialActivity.class);
        tvSends("flow", "loading");
        expectScreen(StageTutorialActivity.class);
        tvSends("popup", "show_pause");
        // Exit sends popup/quit and ends on the code screen.
        phone.tap("layoutBtnPopupExitGame");
        expectSent("popup/quit");
        expectScreen(ConnectActivity.class);
    }

    @Test
    public void storyEndsWithTheEndingButtonAfterMission4() {
        toMain();
        phone.tap("btnStoryMode");
        expectScreen(LoadingActivity.class);
        // mission4_end opens mission 4, after whose success the result screen has no Next button
        // but an ending-movie one.
        tvSends("movie", "mission4_end");
        expectScreen(GeneralTutorialActivity.class);
        tvSends("flow", "loading");
        tvSends("dance_stage", "1");
        phone.tap("btnTutorialStart");
        expectScreen(Mission4_PlayActivity.class);

        tvSends("flow", "success");
        expectScreen(ResultActivity.class);
        assertNull(phone.find("btnResultNextP"));
        phone.tap("btnResultEndingMovie");
        expectSent("flow/view_ending");
        tvSends("movie", "ending_start");
        expectScreen(LoadingActivity.class);
    }

    @Test
    public void resultNextOpensTheNextMissionsMovie() {
        toMain();
        phone.tap("btnStoryMode");
        expectScreen(LoadingActivity.class);
        // mission3_end opens mission 3; on its success, Next sends popup/next_mission and opens
        // LoadingActivity with MISSION 4, one past the finished mission.
        tvSends("movie", "mission3_end");
        expectScreen(GeneralTutorialActivity.class);
        tvSends("flow", "success");
        expectScreen(ResultActivity.class);

        phone.tap("btnResultNextP");

        expectSent("popup/next_mission");
        expectScreen(LoadingActivity.class);
        assertEquals(4, phone.top().getIntent().getIntExtra("MISSION", 0));
    }

    @Test
    public void anyScreenReturnsToTheCodeScreenWhenTheTvDisconnects() {
        toMain();

        // Closing the TV's side while on main must bring the phone back to the code screen with
        // the pairing state reset.
        tv.close();

        expectScreen(ConnectActivity.class);
        assertNull(C.HzServerMgr);
        assertEquals(0, C.playerNum);
        assertNotNull(phone.find("btnConnectOK"));
    }
}
