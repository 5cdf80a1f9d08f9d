/*
 * Checks that ApiClient ends a failed request with exactly one onFailure and then onComplete, both
 * for a server that refuses the request and for no server at all. JUnit makes a new instance for
 * each test method, so answers starts empty each time.
 */
package com.zenvono.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.zenvono.SdkTest;
import com.zenvono.api.callback.ApiCallback;
import com.zenvono.server.PushKeyServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ApiClientTest extends SdkTest {

    private final List<String> answers = new ArrayList<>();

    private final ApiCallback<String> callback = new ApiCallback<String>() {
        @Override
        public void onSuccess(String result) {
            answers.add("onSuccess");
        }

        @Override
        public void onFailure(int code, String message) {
            answers.add("onFailure " + code);
        }

        @Override
        public void onComplete() {
            answers.add("onComplete");
        }
    };

    @Test
    public void aRefusedRequestEndsInFailureThenComplete() throws Exception {
        // Started on the manifest's port and stopped in finally, so the port is free again for
        // later tests.
        PushKeyServer server = new PushKeyServer(serverPort());
        try {
            // A null uid sends no query string, and the test expects this server to answer 400.
            ApiClient.getInstance().getFirePushKey(app, null, callback);
            idleUntil(() -> answers.size() == 2);
            assertEquals(asList("onFailure 400", "onComplete"), answers);
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerEndsInFailureThenComplete() throws Exception {
        // With nothing listening on that port the connection fails before a status arrives, so the
        // code stays -1.
        ApiClient.getInstance().getFirePushKey(app, "u1", callback);
        idleUntil(() -> answers.size() == 2);
        assertEquals(asList("onFailure -1", "onComplete"), answers);
    }
}
