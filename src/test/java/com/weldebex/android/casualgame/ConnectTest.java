/*
 * Tests pairing the phone with the TV by the four-digit code under Robolectric. Each test starts
 * TvStandIn on localhost and a PhoneHost, drives the phone to the code screen, and then checks
 * both what the TV receives and what the phone shows. The cases are a code that pairs, the
 * keypad's digit and Back handling, a code whose TV address has no listener, and a TV that stops
 * answering keep-alives.
 */
package com.weldebex.android.casualgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.weldebex.android.casualgame.common.C;
import com.weldebex.android.casualgame.popup.DefaultPopup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private TvStandIn tv;
    private PhoneHost phone;

    @Before
    public void setUp() throws Exception {
        tv = new TvStandIn("127.0.0.1", 8080, 8887, System.out);
        tv.start();
        phone = new PhoneHost("127.0.0.1", System.out);
        // Setup fails unless the app reaches ConnectActivity from its launcher within 15 s.
        assertTrue(phone.startToConnect());
    }

    @After
    public void tearDown() {
        // The TV side closes first and the phone runs 500 ms, so the app gets the disconnect
        // before its screens are destroyed and the TV server stops.
        tv.close();
        phone.run(500);
        phone.quit();
        tv.stop();
    }

    private String text(int id) {
        return ((EditText) phone.top().findViewById(id)).getText().toString();
    }

    private void pair() throws Exception {
        phone.enterCode("1258");
        // Both checks are needed: the connection alone can be up before the phone's opening
        // message has arrived.
        assertTrue(phone.runUntil(() -> tv.isConnected() && String.valueOf(tv.lastFromPhone()).contains("\"connect\""), 10000));
        JSONObject open = new JSONObject(tv.lastFromPhone());
        assertEquals("protocol", open.getString("type"));
        assertEquals("connect", open.getString("val"));
        // Robolectric's device model is "robolectric", so this checks the phone sends its own
        // model in ext.
        assertEquals("robolectric", open.getJSONObject("ext").getString("model"));
        assertTrue(phone.runUntil(() -> "Connected to the TV.".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void code1258PairsWithTheTvAndTheTvOpensTheGame() throws Exception {
        pair();

        // The player message then the mode message open LoadingActivity, and user_1 makes
        // C.playerNum 1.
        tv.send("convergence", "user_1");
        tv.send("convergence", "default");

        assertTrue(phone.runUntilTop(LoadingActivity.class, 5000));
        assertEquals(1, C.playerNum);
    }

    @Test
    public void keypadNeedsFourDigitsBackRemovesTheLastAndQuitIsAsked() {
        // Taps 1, 2, 5 and Back: Back removes only the 5, leaving 1 in the first box and the third
        // box empty.
        phone.tap("btnConnect1");
        phone.tap("btnConnect2");
        phone.tap("btnConnect5");
        phone.tap("btnConnectBack");
        assertEquals("1", text(R.id.editConnect1));
        assertEquals("", text(R.id.editConnect3));

        // OK with fewer than four digits only shows a toast; no server manager is created.
        phone.tap("btnConnectOK");
        phone.run(200);

        assertEquals("Please enter the 4-digit code.", ShadowToast.getTextOfLatestToast());
        assertNull(C.HzServerMgr);

        // Back on the code screen asks first: a DefaultPopup with a Yes button opens instead of
        // leaving.
        phone.back();
        assertTrue(phone.find("btnPopupYes") != null && phone.find("layoutPopupDefault") == null);
        assertTrue(phone.showingDialogs().get(0) instanceof DefaultPopup);
    }

    @Test
    public void codeWhoseTvDoesNotAnswerRetriesOnPort80ThenSaysTheCodeIsWrong() {
        phone.enterCode("1259"); // 259 - 1 - 256 = 2: the TV would be 127.0.0.2, where nothing listens

        // Up to 10 s covers the first attempt and the retry on port 80, after which the code is
        // reported as wrong.
        assertTrue(phone.runUntil(() -> "Please check the 4-digit code on the TV.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(tv.isConnected());
    }

    @Test
    public void tvThatStopsAnsweringKeepAlivesSendsThePhoneBackToTheCodeScreenWhereItPairsAgain() throws Exception {
        pair();
        tv.send("convergence", "user_2");
        tv.send("convergence", "default");
        assertTrue(phone.runUntilTop(LoadingActivity.class, 5000));

        // With keep-alives unanswered the phone must notice within 20 s, then clear C.HzServerMgr
        // and C.playerNum and empty the code boxes.
        tv.setAnswerKeepAlive(false);

        assertTrue(phone.runUntilTop(ConnectActivity.class, 20000));
        assertEquals("The TV has been disconnected.", ShadowToast.getTextOfLatestToast());
        assertNull(C.HzServerMgr);
        assertEquals(0, C.playerNum);
        assertEquals("", text(R.id.editConnect1));

        // Answering again lets the same phone pair a second time, so the reset state must be
        // usable.
        tv.setAnswerKeepAlive(true);
        pair();
        tv.send("convergence", "user_1");
        tv.send("convergence", "default");
        assertTrue(phone.runUntilTop(LoadingActivity.class, 5000));
    }
}
