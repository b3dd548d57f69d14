/*
 * Tests of the websocket clients against a local TV server and against a socket server that runs
 * on the phone side. TvStandIn answers the gateway's HTTP paths and writes each request line to
 * tvLog, which tests search to see what the app sent. Callbacks from every manager are added as
 * short strings to the shared calls list and compared in order. The tests cover HzManager's
 * receiver polling the device queue, HzCvgManager using the port set last, the phone server's
 * keep-alive probes, and HzConnectManager's calls with their error reports.
 */
package com.weldebex.android.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.weldebex.android.casualgame.MainActivity;
import com.weldebex.android.casualgame.PhoneHost;
import com.weldebex.android.websocket.connect.HzConnectManager;
import com.weldebex.android.websocket.interfaces.OnHzConnectErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzConnectListener;
import com.weldebex.android.websocket.interfaces.OnHzCvgErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzWsServerErrorListener;
import com.weldebex.android.websocket.interfaces.OnHzWsServerListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TvStandIn;

@RunWith(RobolectricTestRunner.class)
public class GatewayClientsTest {
    /**
     * Holds the TV server's log output; the PrintStream flushes on each write, so the text can be
     * read right after a request.
     */
    private final ByteArrayOutputStream tvLog = new ByteArrayOutputStream();
    /**
     * The list is synchronized because callbacks arrive on client and server threads, not on the
     * test thread.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private TvStandIn tv;
    private Activity activity;
    private PhoneHost phone;

    @Before
    public void setUp() throws Exception {
        phone = new PhoneHost("127.0.0.1", System.out);
        // A MainActivity that has been set up supplies the Activity each manager takes.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Only tests that started a TV server have one to stop.
        if (tv != null) {
            tv.stop();
        }
    }

    private void startTv(int port) throws Exception {
        // The TV server serves HTTP on the given port and also takes 8887, the port the phone's
        // websocket server uses below.
        tv = new TvStandIn("127.0.0.1", port, 8887, new PrintStream(tvLog, true));
        tv.start();
    }

    /**
     * Each error callback is recorded under a short label, so a test can assert the exact sequence
     * of errors.
     */
    private final OnHzCvgErrorListener cvgErrors = new OnHzCvgErrorListener() {
        public void onWrongPort() { calls.add("wrong port"); }
        public void onWrongIP() { calls.add("wrong ip"); }
        public void onWIFIDisabled() { calls.add("wifi off"); }
        public void onTerminated() { calls.add("terminated"); }
        public void onException(int methodType, Exception e) { calls.add("exception " + methodType); }
    };

    @Test
    public void receiverPollsTheDeviceQueueEverySecondUntilStopped() throws Exception {
        startTv(8080);
        HzManager manager = new HzManager(activity);
        // The callback records the method number and the HTTP status, for example "4/200".
        manager.initCvgMgr("127.0.0.1", 8080, "app", (method, status, response) -> calls.add(method + "/" + status));
        manager.setOnHzCvgErrorListener(cvgErrors);

        manager.startReceiver();
        // Running for 2.6 s at one poll per second allows two or three polls, the range asserted
        // below.
        Thread.sleep(2600);
        // disconnect comes before stopReceiver, so its result is the last entry. The count taken
        // after both is compared with the count 1.5 s later, to show that no poll kept running.
        manager.disconnect();
        manager.stopReceiver();
        int made = calls.size();
        Thread.sleep(1500);

        assertEquals("no poll after the stop: " + calls, made, calls.size());
        // Every entry except the last is a poll, which is method 4 with status 200; the last entry
        // is the disconnect, which is method 2.
        List<String> polls = calls.subList(0, made - 1);
        assertTrue("polls: " + calls, polls.size() >= 2 && polls.size() <= 3);
        assertEquals(Collections.nCopies(polls.size(), "4/200"), polls);
        assertEquals("2/200", calls.get(made - 1));
        // The poll path repeats the app name and ends in the device id 12345.
        assertTrue(tvLog.toString().contains("GET /ws/app/app/queue/device/12345"));
    }

    @Test
    public void convergenceGoesToTheAddressLastSet() throws Exception {
        startTv(8080);
        HzCvgManager manager = new HzCvgManager(activity);
        // The manager starts with port 8008, but the TV server listens only on 8080, so "1/200"
        // shows that the port set later was used.
        manager.initialize("127.0.0.1", 8008, "app");
        manager.setOnHzCvgListener((method, status, response) -> calls.add(method + "/" + status));
        manager.setOnHzCvgErrorListener(cvgErrors);

        manager.setConnectPort(8080);
        manager.connect();

        assertEquals(List.of("1/200"), calls);
    }

    /** A TV links to the phone's server, once the server listens. */
    private WebSocketClient tvLinks(List<String> got) throws Exception {
        // Tries up to 50 times, 100 ms apart, because the phone server may not accept connections
        // yet; each try waits up to 5 s.
        for (int attempt = 0; attempt < 50; attempt++) {
            WebSocketClient client = new WebSocketClient(new URI("ws://127.0.0.1:8887")) {
                public void onOpen(ServerHandshake handshake) { }
                public void onMessage(String message) { got.add(message); }
                public void onClose(int code, String reason, boolean remote) { }
                public void onError(Exception ex) { }
            };
            if (client.connectBlocking(5, TimeUnit.SECONDS)) {
                return client;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the phone's server does not listen");
    }

    private HzManager phoneServer(boolean polling) {
        HzManager manager = new HzManager(activity);
        // The server listener does nothing; only error callbacks are recorded, so calls stays
        // empty while the server runs without errors.
        manager.initWsServerMgr(8887, new OnHzWsServerListener() {
            public void onMessage(WebSocket conn, String keyword, String message) { }
            public void onOpen(WebSocket conn, ClientHandshake handshake) { }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStartServer() { }
            public void onStopServer() { }
        });
        manager.setOnHzWsServerErrorListener(new OnHzWsServerErrorListener() {
            public void onWrongPort() { calls.add("wrong port"); }
            public void onTerminated() { calls.add("terminated"); }
            public void onWIFIDisabled() { calls.add("wifi off"); }
            public void onError(Exception ex) { calls.add("error"); }
        });
        manager.setPolling(polling);
        if (polling) {
            // Polling needs both its timing values and a keyword and message pair; the test looks
            // for the message "alive" in what a TV receives.
            manager.setPollingTime(300, 3000);
            manager.setPollingMessage("convergence", "alive");
        }
        manager.startServer();
        return manager;
    }

    private static boolean probed(List<String> got) {
        // A probe is any message that carries "alive" as its val field, the message given to
        // setPollingMessage.
        return got.stream().anyMatch(m -> m.contains("\"val\":\"alive\""));
    }

    @Test
    public void phoneServerProbesEachTvThatLinksOnlyWhenPollingIsOn() throws Exception {
        HzManager polling = phoneServer(true);
        // Two TVs link to the same server one after the other, so a probe has to reach each new
        // link, not only the first.
        for (int tv = 1; tv <= 2; tv++) {
            List<String> got = Collections.synchronizedList(new ArrayList<>());
            WebSocketClient client = tvLinks(got);
            // Waits up to about 2 s (200 × 10 ms) for a probe.
            for (int i = 0; i < 200 && !probed(got); i++) {
                Thread.sleep(10);
            }
            assertTrue("TV " + tv + " got no keep-alive: " + got, probed(got));
            client.closeBlocking();
        }
        polling.stopServer();

        HzManager quiet = phoneServer(false);
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        WebSocketClient client = tvLinks(got);
        // With polling off, a link stays open for 3 s and receives no probe.
        Thread.sleep(3000);
        client.closeBlocking();
        quiet.stopServer();
        assertFalse(probed(got));
        // Neither server fired an error callback.
        assertEquals(List.of(), calls);
    }

    @Test
    public void gatewayClientReachesEachUrlAndReportsWhatIsNotReady() throws Exception {
        startTv(8008);
        HzConnectManager manager = new HzConnectManager(activity);
        manager.setOnHzConnectErrorListener(gatewayErrors);
        // connect is called before initialize, when there is no address yet, so it reports a wrong
        // IP, the first expected entry.
        manager.connect();
        manager.initialize("127.0.0.1", 8008, "app");
        manager.setOnHzConnectListener(gatewayCalls);

        manager.connect();
        manager.sendMessage("cmd", "hi");
        manager.receivedMessage();
        manager.disconnect();

        assertEquals(List.of("wrong ip", "connect 200", "send 200", "received 200 {}", "disconnect 200"), calls);
        // sendMessage posts a JSON object that maps the command to its text, sent to the app's
        // queue path.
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
        manager.setConnectPort(8008);
        manager.setConnectIP("127.0.0.2"); // no gateway there
        manager.connect();
        assertEquals(List.of("wifi off", "wrong ip", "wrong port", "connect 400"), calls);
    }

    @Test
    public void gatewayClientGivesUpOnAGatewayThatNeverAnswers() throws Exception {
        // This socket accepts connections but never replies, so connect must give up on its own.
        try (ServerSocket silent = new ServerSocket(8008, 50, InetAddress.getByName("127.0.0.1"))) {
            HzConnectManager manager = new HzConnectManager(activity);
            manager.initialize("127.0.0.1", 8008, "app");
            manager.setOnHzConnectListener(gatewayCalls);
            manager.setOnHzConnectErrorListener(gatewayErrors);

            // connect runs on its own thread, so the test can limit the wait to 15 s instead of
            // blocking for good.
            Thread caller = new Thread(manager::connect);
            caller.start();
            caller.join(15000);

            assertFalse("the call still waits", caller.isAlive());
            // Giving up is reported as connect with status 400, the same as an address where
            // nothing answers.
            assertEquals(List.of("connect 400"), calls);
        }
    }

    /**
     * These listener fields are set up with the test instance, before any test method runs, even
     * though they are declared after the tests.
     */
    private final OnHzConnectListener gatewayCalls = new OnHzConnectListener() {
        public void onConnectResponse(int status, HttpResponse response) { calls.add("connect " + status); }
        public void onSendMessageResponse(int status, HttpResponse response) { calls.add("send " + status); }
        public void onReceivedMessageResponse(int status, HttpResponse response, String message) { calls.add("received " + status + " " + message); }
        public void onDisconnectResponse(int status, HttpResponse response) { calls.add("disconnect " + status); }
        public void onErrorResponse(Exception ex) { calls.add("error"); }
    };

    private final OnHzConnectErrorListener gatewayErrors = new OnHzConnectErrorListener() {
        public void onException() { calls.add("exception"); }
        public void onWiFiDisabled() { calls.add("wifi off"); }
        public void onTerminated() { calls.add("terminated"); }
        public void onIPAddressWrong() { calls.add("wrong ip"); }
        public void onPortNumberWrong() { calls.add("wrong port"); }
    };
}
