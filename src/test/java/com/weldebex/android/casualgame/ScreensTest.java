/*
 * Smoke tests for the screens: the end of the intro video opens the AMS activity for a result, and
 * every activity in the manifest, plus both popup types, can be created and shown. Activities are
 * built by class name from the package's manifest entries, so a new activity is covered without
 * code changes, though the count check must be updated with it.
 */
package com.weldebex.android.casualgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.VideoView;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.popup.DefaultPopup;
import com.weldebex.android.casualgame.websocket.HzServerManager;
import com.weldebex.android.casualgame.popup.NotifyPopup;
import com.weldebex.android.hzcore.ams.activity.HzAmsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void introOpensTheAmsScreenForRequest3000WhenItsVideoEnds() {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        VideoView video = intro.findViewById(R.id.videoIntro);
        assertEquals("android.resource://com.weldebex.android.casualgame/2130968599", shadowOf(video).getVideoURIString());

        // Calls the registered completion listener with no MediaPlayer, as if playback had ended;
        // 3000 is the request code the intro must use.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        ShadowActivity.IntentForResult started = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(HzAmsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3000, started.requestCode);
    }

    @Test
    public void everyScreenOfTheManifestAndBothDialogsOpen() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo("com.weldebex.android.casualgame", PackageManager.GET_ACTIVITIES).activities;
        // The manifest must declare exactly 17 activities, so adding or removing one means
        // changing this number.
        assertEquals(17, activities.length);
        // the screens after pairing talk to the TV through the shared server manager
        C.HzServerMgr = new HzServerManager(RuntimeEnvironment.getApplication());
        for (ActivityInfo info : activities) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
            // Looking up the content frame in the decor view checks that each screen has a window
            // once setup has finished.
            assertNotNull(info.name, controller.get().getWindow().getDecorView().findViewById(android.R.id.content));
            // Each activity goes through pause, stop and destroy before the next one is built, so
            // every screen's teardown runs too.
            controller.pause().stop().destroy();
        }
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popups need a live activity as their host, so MainActivity is set up first.
        DefaultPopup popup = new DefaultPopup(host, 2, null);
        popup.show();
        assertTrue(popup.findViewById(R.id.btnPopupYes).isShown());
        NotifyPopup notify = new NotifyPopup(host, NotifyPopup.DISCONNECT_2P);
        notify.show();
        assertTrue(notify.findViewById(R.id.btnNotifyPopupOK).isShown());
    }
}
