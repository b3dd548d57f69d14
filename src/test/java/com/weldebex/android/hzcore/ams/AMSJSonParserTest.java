/*
 * Tests for AMSJSonParser.parseToken and AMSNvpsHeapSorter, run under Robolectric so the parser
 * can write preferences through a real application Context. A successful reply becomes a CheckVO
 * whose notices keep their content per language code, and whose hash is stored under the PREF_HASH
 * preference. A failed reply gives no response object and an error code looked up from the reply's
 * error code string. The sorter test fixes the order that request parameters come out in.
 */
package com.weldebex.android.hzcore.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.weldebex.android.hzcore.ams.vo.CheckVO;
import com.weldebex.android.hzcore.ams.vo.Notice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AMSJSonParserTest {

    /**
     * An application Context is needed because parseToken writes the reply's hash through
     * AMSPreferenceIO.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void successReplyGivesNoticesPerLanguageAndStoresHash() throws Exception {
        // The reply has a success flag and then a response holding the hash, the termination
        // fields and a notices array, where content maps a language code to a title and a body.
        JSONObject reply = new JSONObject("{\"auth_nonce\":\"n1\",\"success\":true,\"response\":{"
                + "\"hash\":\"h42\",\"terminated\":false,\"terminate_time\":\"\",\"notices\":[{\"type\":\"BASIC\","
                + "\"start_time\":\"2000-01-01T00:00:00+0000\",\"end_time\":\"2099-01-01T00:00:00+0000\","
                + "\"content\":{\"ko\":{\"title\":\"공지\",\"body\":\"본문\"},\"en\":{\"title\":\"Notice\",\"body\":\"Body\"}}}]}}");

        CheckVO vo = AMSJSonParser.parseToken(ctx, reply);

        assertEquals(AMSErrorCode.NOT_ERROR.getCode(), vo.getErrorCode().getCode());
        Notice notice = vo.getResponse().getNotices().get(0);
        assertEquals("BASIC", notice.getType());
        assertEquals("2099-01-01T00:00:00+0000", notice.getEndTime());
        assertEquals("Notice", notice.getContent().get("en").getTitle());
        assertEquals("본문", notice.getContent().get("ko").getBody());
        // The hash is read back from preferences, not from the CheckVO, so this line checks that
        // parseToken stored it as a side effect.
        assertEquals("h42", AMSPreferenceIO.loadPreferenceString(ctx, "PREF_HASH"));
    }

    @Test
    public void failureReplyGivesTheMatchingErrorCode() throws Exception {
        JSONObject reply = new JSONObject("{\"auth_nonce\":\"n1\",\"success\":false,\"response\":{"
                + "\"error\":{\"code\":\"INVALID_AUTH_TIMESTAMP\",\"message\":\"late\"}}}");

        CheckVO vo = AMSJSonParser.parseToken(ctx, reply);

        // On failure the response is left null, so callers must check the error code before they
        // read notices.
        assertNull(vo.getResponse());
        assertEquals(AMSErrorCode.INVALID_AUTH_TIMESTAMP.getCode(), vo.getErrorCode().getCode());
    }

    @Test
    public void heapSorterOrdersTheSignedParametersByNameThenValue() {
        // Two entries share the name paymentid and are listed p2 before p1, so the expected output
        // shows that values break ties between equal names. The timestamp and nonce vary from run
        // to run, but their names are unique, so they cannot change the order.
        List<NameValuePair> nvps = new ArrayList<>(Arrays.<NameValuePair>asList(
                new BasicNameValuePair("target", "android"),
                new BasicNameValuePair("hash", ""),
                new BasicNameValuePair("auth_timestamp", AMSConverter.getCurrentTimeStamp()),
                new BasicNameValuePair("paymentid", "p2"),
                new BasicNameValuePair("api_key", "key"),
                new BasicNameValuePair("paymentid", "p1"),
                new BasicNameValuePair("auth_nonce", AMSNonceGenerator.generateNonce())));

        AMSNvpsHeapSorter.sort(nvps);

        List<String> order = new ArrayList<>();
        for (NameValuePair nvp : nvps) {
            // Only paymentid entries carry their value into the trace, because the other values,
            // such as the nonce, would make the expected list differ from run to run.
            order.add(nvp.getName() + (nvp.getName().equals("paymentid") ? ":" + nvp.getValue() : ""));
        }
        assertEquals(Arrays.asList("api_key", "auth_nonce", "auth_timestamp", "hash", "paymentid:p1",
                "paymentid:p2", "target"), order);
    }
}
