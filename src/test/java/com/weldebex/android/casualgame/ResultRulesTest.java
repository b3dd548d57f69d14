/*
 * Checks ResultActivity's rules: the label, background, character image and sound for each mission
 * and result type, the buttons each game mode shows, and where each TV broadcast leads. Each case
 * opens a fresh ResultActivity from an intent that carries MISSION and TYPE. setUp resets the
 * static state in C that the activity reads, so a test that changes C.MODE does not leak into the
 * next test.
 */
package com.weldebex.android.casualgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.mission3.Mission3_PauseActivity;
import com.weldebex.android.casualgame.mission4.Mission4_PlayActivity;
import com.weldebex.android.casualgame.websocket.HzServerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A new HzServerManager for each test gives it fresh server state, and MODE 1 with
        // isKorean false are the settings the expectations below assume.
        C.HzServerMgr = new HzServerManager(app);
        C.MODE = 1;
        C.isKorean = false;
    }

    private Activity open(int mission, int type) {
        Intent intent = new Intent(app, ResultActivity.class).putExtra("MISSION", mission).putExtra("TYPE", type);
        // setup() takes the activity through create, start, resume and visible, so its views and
        // sound loading are in place when it returns.
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static int image(Activity activity, int id) {
        // Returns the resource id the view's background drawable was created from, which lets
        // images be compared by resource.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static boolean shown(Activity activity, int id) {
        // isShown is false when the view or any of its ancestors is not visible.
        return activity.findViewById(id).isShown();
    }

    @Test
    public void eachMissionAndResultTypeShowsItsLabelBackgroundCharacterAndSound() {
        // Each row holds mission, result type, expected label, background, character and sound;
        // for example, mission 1 with type 20 must show img_timeout on img_timeover_bg with the
        // timeout character and play time_out.
        int[][] cases = {
            {1, 10, R.drawable.img_success, R.drawable.img_success_bg, R.drawable.img_mission1_success_character, R.raw.success},
            {1, 20, R.drawable.img_timeout, R.drawable.img_timeover_bg, R.drawable.img_mission1_timeout_character, R.raw.time_out},
            {1, 30, R.drawable.img_clear, R.drawable.img_clear_bg, R.drawable.img_mission1_success_character, R.raw.clear},
            {4, 40, R.drawable.img_excellent, R.drawable.img_clear_bg, R.drawable.img_mission1_success_character, R.raw.exellent},
            {4, 50, R.drawable.img_good, R.drawable.img_clear_bg, R.drawable.img_mission1_success_character, R.raw.good},
            {4, 60, R.drawable.img_tryagain, R.drawable.img_timeover_bg, R.drawable.img_mission1_timeout_character, R.raw.try_again},
        };
        for (int[] c : cases) {
            Activity result = open(c[0], c[1]);
            assertTrue(shown(result, R.id.layoutResultPortrait));
            assertEquals(c[2], image(result, R.id.imgResultLabelP));
            assertEquals(c[3], image(result, R.id.layoutResultPortrait));
            assertEquals(c[4], image(result, R.id.imgResultCharacterP));
            // The pool is read from the activity's private mSoundPool field; Robolectric's
            // SoundPool does not finish loading on its own, so notifyResourceLoaded reports the
            // sound as loaded before the test checks that the activity played it.
            SoundPool pool = ReflectionHelpers.getField(result, "mSoundPool");
            shadowOf(pool).notifyResourceLoaded(c[5], true);
            assertTrue("sound of type " + c[1], shadowOf(pool).wasResourcePlayed(c[5]));
        }
        // Mission 2 uses the landscape layout: the portrait layout is hidden and the L views carry
        // the mission 2 images.
        Activity landscape = open(2, 20);
        assertFalse(shown(landscape, R.id.layoutResultPortrait));
        assertEquals(R.drawable.img_mission2_timeout, image(landscape, R.id.imgResultLabelL));
        assertEquals(R.drawable.img_mission2_timeout_bg, image(landscape, R.id.layoutResultLand));
        assertEquals(R.drawable.img_mission2_timeout_character, image(landscape, R.id.imgResultCharacterL));
    }

    @Test
    public void buttonsFollowTheModeAndTheMission() {
        assertTrue(shown(open(1, 10), R.id.btnResultNextP));
        // In MODE 1 a clear (type 30) hides the button row, and success in mission 4 replaces that
        // row with the ending movie button and image.
        assertFalse(shown(open(1, 30), R.id.layoutResultButtonsP));
        Activity storyEnd = open(4, 10);
        assertFalse(shown(storyEnd, R.id.layoutResultButtonsP));
        assertTrue(shown(storyEnd, R.id.btnResultEndingMovie));
        assertTrue(shown(storyEnd, R.id.imgResultEndingP));

        // In mode 2, success in mission 4 offers the main menu instead of a next mission or the
        // ending movie; setUp puts MODE back to 1 before the next test.
        C.MODE = 2;
        Activity gameEnd = open(4, 10);
        assertFalse(shown(gameEnd, R.id.btnResultNextP));
        assertTrue(shown(gameEnd, R.id.btnResultMainP));
        assertFalse(shown(gameEnd, R.id.btnResultEndingMovie));
    }

    private Intent after(int mission, String type, String val) {
        // Opens a success result for the mission, sends a broadcast with the given type and val
        // extras, and idles the main looper so the receiver runs; it returns the activity the
        // receiver started, or null when it started none.
        Activity result = open(mission, 10);
        app.sendBroadcast(new Intent("com.weldebex.android.websoket.BROADCAST").putExtra("type", type).putExtra("val", val));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(result).getNextStartedActivity();
    }

    @Test
    public void tvMessagesLeadWhereTheCodeSays() {
        Intent stage = after(1, "blow_stage", "3");
        assertEquals(StageTutorialActivity.class.getName(), stage.getComponent().getClassName());
        assertEquals(3, stage.getIntExtra("STAGE", 0));
        assertEquals(Mission4_PlayActivity.class.getName(), after(4, "dance_stage", "2").getComponent().getClassName());
        // A flow success during mission 3 opens the result again, for mission 4 with type 10.
        Intent success = after(3, "flow", "success");
        assertEquals(4, success.getIntExtra("MISSION", 0));
        assertEquals(10, success.getIntExtra("TYPE", 0));
        assertEquals(LoadingActivity.class.getName(), after(4, "movie", "ending_start").getComponent().getClassName());
        Intent restart = after(2, "popup", "restart");
        assertEquals(StageTutorialActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(2, restart.getIntExtra("MISSION", 0));
        assertEquals(MainActivity.class.getName(), after(3, "popup", "home").getComponent().getClassName());
        // From mission 1, next_mission starts mission 2; from mission 4 there is no next mission,
        // so nothing is started.
        assertEquals(2, after(1, "popup", "next_mission").getIntExtra("MISSION", 0));
        assertNull(after(4, "popup", "next_mission"));
        assertEquals(Mission3_PauseActivity.class.getName(), after(3, "run_control", "cycle_on").getComponent().getClassName());
    }
}
