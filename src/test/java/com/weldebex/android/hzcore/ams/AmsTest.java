/*
 * End-to-end tests of the app's notice flow against a local AMS server that reads its answers from
 * a JSON file, with the app driven through PhoneHost. Tests rewrite that file with serve between
 * app starts, so the secret, the termination flag and the notice list can change inside one test.
 * Notices show as AlertDialogs over HzAmsActivity; closing them leads to ConnectActivity, or, for
 * a terminated app, stops the app. Two tests call AMSAuthorizer directly to check the error codes
 * for a wrong secret and for an OTP request.
 */
package com.weldebex.android.hzcore.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.weldebex.android.casualgame.ConnectActivity;
import com.weldebex.android.casualgame.IntroActivity;
import com.weldebex.android.casualgame.PhoneHost;
import com.weldebex.android.hzcore.ams.activity.HzAmsActivity;
import com.weldebex.android.hzcore.ams.vo.PayCheckVO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AmsStandIn;

@RunWith(RobolectricTestRunner.class)
public class AmsTest {
    /**
     * The window runs from 2000 to the end of 2099, so any notice that uses it counts as active
     * now.
     */
    private static final String IN_TIME = "\"start_time\":\"2000-01-01T00:00:00+0000\",\"end_time\":\"2099-12-31T23:59:59+0000\"";
    private File data;
    private AmsStandIn ams;
    private PhoneHost phone;

    @Before
    public void setUp() throws Exception {
        // The default file is written before the server is built, since the server is given this
        // file's path.
        data = File.createTempFile("ams", ".json");
        serve("YOUR_AMS_SECRET_KEY", false, "");
        ams = new AmsStandIn(data, new File("target/ams/ams.p12"), System.out);
        ams.start("127.0.0.1", 443);
        phone = new PhoneHost("127.0.0.1", System.out);
    }

    @After
    public void tearDown() {
        phone.quit();
        ams.stop();
        data.delete();
    }

    private void serve(String secret, boolean terminated, String notices) throws Exception {
        // The file always has the same api_key and an empty terminate_time; notices is a
        // comma-joined list put inside the brackets, so an empty string gives an empty array.
        Files.write(data.toPath(), ("{\"api_key\":\"YOUR_AMS_APP_KEY\",\"secret\":\"" + secret + "\",\"terminated\":" + terminated
                + ",\"terminate_time\":\"\",\"notices\":[" + notices + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static String notice(String type, String window, String title) {
        // Each notice has English content only, and its body is the title followed by " body"; for
        // example notice("BASIC", IN_TIME, "Cached") has title Cached and body "Cached body".
        // Tests use that suffix to tell the body from the title.
        return "{\"type\":\"" + type + "\"," + window + ",\"content\":{\"en\":{\"title\":\"" + title + "\",\"body\":\"" + title
                + " body\"}}}";
    }

    private AlertDialog waitForNotice() {
        // Polls for up to 10 seconds for any dialog, fails the test if none appears, and then
        // returns the first one showing.
        assertTrue(phone.runUntil(() -> !phone.showingDialogs().isEmpty(), 10000));
        return (AlertDialog) phone.showingDialogs().get(0);
    }

    /** Starts the app afresh and reports whether a notice shows before the code screen opens. */
    private boolean startShowsNotice() {
        // Quitting first makes every call a cold start, so what shows depends only on the server's
        // reply and on what the app kept from earlier starts.
        phone.quit();
        phone.launch(IntroActivity.class);
        // Waits for either a dialog or ConnectActivity on top, so a false result means the app
        // went straight to the code screen.
        assertTrue(phone.runUntil(() -> !phone.showingDialogs().isEmpty() || phone.top() instanceof ConnectActivity, 15000));
        return !phone.showingDialogs().isEmpty();
    }

    @Test
    public void noticeIsShownAndClosingItOpensTheCodeScreen() throws Exception {
        serve("YOUR_AMS_SECRET_KEY", false, notice("BASIC", IN_TIME, "Maintenance"));
        phone.launch(IntroActivity.class);

        AlertDialog dialog = waitForNotice();
        assertTrue(phone.top() instanceof HzAmsActivity);
        // The message view holds the body, so stripping " body" compares it with the title.
        assertEquals("Maintenance", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().replace(" body", ""));
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The notice view also carries the don't-show-again text, found by its id txtContent.
        assertEquals("Don't show again.", ((TextView) phone.find("txtContent")).getText().toString());

        // button1 is the id of the dialog's positive button, the Close button checked above.
        phone.tap("button1");

        assertTrue(phone.runUntilTop(ConnectActivity.class, 5000));
    }

    @Test
    public void cachedNoticeComesBackUntilDontShowAgainIsTicked() throws Exception {
        serve("YOUR_AMS_SECRET_KEY", false, notice("BASIC", IN_TIME, "Cached"));
        assertTrue(startShowsNotice());
        phone.tap("button1");

        // The server now sends no notices, yet the next start still shows one, so that notice
        // comes from what the app kept from the earlier reply.
        serve("YOUR_AMS_SECRET_KEY", false, "");
        assertTrue(startShowsNotice());
        // Ticking the checkbox before Close hides this notice on later starts.
        phone.tap("checkBox");
        phone.tap("button1");

        assertFalse(startShowsNotice());
        serve("YOUR_AMS_SECRET_KEY", false, notice("BASIC", IN_TIME, "Cached"));
        // Once a notice is hidden, it stays hidden even when the server sends it again.
        assertFalse("the server's copy stays hidden too", startShowsNotice());
    }

    @Test
    public void aHiddenNoticeLeavesTheNextOneInItsPlace() throws Exception {
        serve("YOUR_AMS_SECRET_KEY", false, notice("BASIC", IN_TIME, "First") + "," + notice("BASIC", IN_TIME, "Second"));
        assertTrue(startShowsNotice());
        // Both notices are open at the same time as two stacked dialogs.
        assertTrue(phone.runUntil(() -> phone.showingDialogs().size() == 2, 5000));
        // The checkbox tap and the first Close act on one dialog; the loop below expects Second to
        // remain, so that dialog holds First.
        phone.tap("checkBox");
        phone.tap("button1");
        phone.tap("button1");

        serve("YOUR_AMS_SECRET_KEY", false, "");
        // Two cold starts with an empty server reply each show only Second, which shows that the
        // hidden First does not come back.
        for (int start = 0; start < 2; start++) {
            assertTrue(startShowsNotice());
            assertEquals(1, phone.showingDialogs().size());
            assertEquals("Second body", ((TextView) waitForNotice().findViewById(android.R.id.message)).getText().toString());
            phone.tap("button1");
        }
    }

    @Test
    public void terminatedAppShowsItsNoticeAndIntroClosesWith1000() throws Exception {
        // With terminated set to true, only the TERMINATED notice is shown and the BASIC one is
        // skipped.
        serve("YOUR_AMS_SECRET_KEY", true, notice("BASIC", IN_TIME, "Old") + "," + notice("TERMINATED", IN_TIME, "Closed"));
        phone.launch(IntroActivity.class);

        AlertDialog dialog = waitForNotice();
        assertEquals(1, phone.showingDialogs().size());
        assertEquals("Closed body", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The terminated notice has no don't-show-again checkbox.
        assertNull(phone.find("checkBox"));

        phone.tap("button1");

        // Closing the terminated notice stops the app instead of opening the code screen.
        assertTrue(phone.runUntil(() -> !phone.isRunning(), 5000));
    }

    @Test
    public void noticesOutsideTheirWindowAreNotShown() throws Exception {
        // One window ended in 2002 and the other opens in 2098, so neither is active now, whatever
        // its type.
        serve("YOUR_AMS_SECRET_KEY", false,
                notice("BASIC", "\"start_time\":\"2001-01-01T00:00:00+0000\",\"end_time\":\"2002-01-01T00:00:00+0000\"", "Past")
                        + "," + notice("TERMINATE_INFO", "\"start_time\":\"2098-01-01T00:00:00+0000\",\"end_time\":\"2099-01-01T00:00:00+0000\"", "Future"));

        assertFalse(startShowsNotice());
    }

    @Test
    public void wrongSecretIsRefusedAndTheAppGoesOn() throws Exception {
        // The server's secret differs from the one the app signs with, so the signature check
        // fails.
        serve("ANOTHER_SECRET", false, notice("BASIC", IN_TIME, "Hidden"));
        AMSAuthorizer authorizer = new AMSAuthorizer(RuntimeEnvironment.getApplication(), "YOUR_AMS_APP_KEY", "YOUR_AMS_SECRET_KEY", "mobile");

        assertEquals(AMSErrorCode.INVALID_AUTH_SIGNAUTURE.getCode(), authorizer.appCheck().getErrorCode().getCode());
        // A refused check does not block the app: it goes on to the code screen without showing
        // the server's notice.
        assertFalse(startShowsNotice());
    }

    @Test
    public void paymentOtpIsRefusedAsUnpaid() throws Exception {
        AMSAuthorizer authorizer = new AMSAuthorizer(RuntimeEnvironment.getApplication(), "YOUR_AMS_APP_KEY", "YOUR_AMS_SECRET_KEY", "mobile");

        // The test expects NOT_EXIST_TOKEN and a null OTP code for payment-1.
        PayCheckVO vo = authorizer.otpGenerate("key", "payment-1", "phone");

        assertEquals(AMSErrorCode.NOT_EXIST_TOKEN.getCode(), vo.getErrorCode().getCode());
        assertNull(vo.getOtpCode());
    }
}
