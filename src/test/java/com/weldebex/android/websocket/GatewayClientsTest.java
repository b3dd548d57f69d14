package com.weldebex.android.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.PhoneHost;
import com.weldebex.android.websocket.connect.HzConnectManager;
import com.weldebex.android.websocket.interfaces.OnHzConnectErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzConnectListener;
import com.weldebex.android.websocket.interfaces.OnHzCvgErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class GatewayClientsTest {
    private final ByteArrayOutputStream tvLog = new ByteArrayOutputStream();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private TvStandIn tv;
    private Activity activity;
    private PhoneHost phone;

    @Before
    public void setUp() throws Exception {
        phone = new PhoneHost("127.0.0.1", System.out);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        tv.stop();
    }

    private void startTv(int port) throws Exception {
        tv = new TvStandIn("127.0.0.1", port, 8887, new PrintStream(tvLog, true));
        tv.start();
    }

    @Test
    public void receiverPollsTheDeviceQueueEverySecondUntilStopped() throws Exception {
        startTv(8080);
        HzManager manager = new HzManager(activity);
        manager.initCvgMgr("127.0.0.1", 8080, "app", (method, status, response) -> calls.add(method + "/" + status));
        manager.setOnHzCvgErrorListener(new OnHzCvgErrorListener() {
            public void onWrongPort() { calls.add("wrong port"); }
            public void onWrongIP() { calls.add("wrong ip"); }
            public void onWIFIDisabled() { calls.add("wifi off"); }
            public void onTerminated() { calls.add("terminated"); }
            public void onException(int methodType, Exception e) { calls.add("exception " + methodType); }
        });

        manager.startReceiver();
        Thread.sleep(2600);
        manager.stopReceiver();
        int polls = calls.size();
        Thread.sleep(1500);

        assertTrue("polls: " + calls, polls >= 2 && polls <= 3);
        assertEquals(polls, calls.size());
        assertEquals(Collections.nCopies(polls, "4/200"), calls);
        assertTrue(tvLog.toString().contains("GET /ws/app/app/queue/device/12345"));
    }

    @Test
    public void gatewayClientReachesEachUrlAndReportsWhatIsNotReady() throws Exception {
        startTv(8008);
        HzConnectManager manager = new HzConnectManager(activity);
        manager.initialize("127.0.0.1", 8008, "app");
        manager.setOnHzConnectListener(new OnHzConnectListener() {
            public void onConnectResponse(int status, HttpResponse response) { calls.add("connect " + status); }
            public void onSendMessageResponse(int status, HttpResponse response) { calls.add("send " + status); }
            public void onReceivedMessageResponse(int status, HttpResponse response, String message) { calls.add("received " + status + " " + message); }
            public void onDisconnectResponse(int status, HttpResponse response) { calls.add("disconnect " + status); }
            public void onErrorResponse(Exception ex) { calls.add("error"); }
        });
        manager.setOnHzConnectErrorListener(new OnHzConnectErrorListener() {
            public void onException() { calls.add("exception"); }
            public void onWiFiDisabled() { calls.add("wifi off"); }
            public void onTerminated() { calls.add("terminated"); }
            public void onIPAddressWrong() { calls.add("wrong ip"); }
            public void onPortNumberWrong() { calls.add("wrong port"); }
        });

        manager.connect();
        manager.sendMessage("cmd", "hi");
        manager.receivedMessage();
        manager.disconnect();

        assertEquals(List.of("connect 200", "send 200", "received 200 {}", "disconnect 200"), calls);
        assertTrue(tvLog.toString().contains("POST /ws/app/app/queue {\"cmd\":\"hi\"}"));

        calls.clear();
        phone.setWifiEnabled(false);
        manager.connect();
        phone.setWifiEnabled(true);
        manager.setConnectIP("300.1.2.3");
        manager.connect();
        manager.setConnectIP("127.0.0.1");
        manager.setConnectPort(8080);
        manager.connect();
        assertEquals(List.of("wifi off", "wrong ip", "wrong port"), calls);
    }
}
