/*
 * Checks how GenericDataManager sends requests around the access token. Requests made while no
 * valid token is held wait and are sent once one arrives, each with its own parameters and
 * callback. A token request the server refuses leaves no token and answers nothing, and a token
 * past its expiry is fetched again. Answers records what each callback received, keyed by request
 * id, and checkPhone issues the phone-check request with a ResultParser.
 */
package com.solrolin.susong;

import com.solrolin.susong.bean.AccessToken;
import com.solrolin.susong.bean.Result;
import com.solrolin.susong.rest.manager.AccessTokenManager;
import com.solrolin.susong.rest.manager.GenericDataManager;
import com.solrolin.susong.rest.parser.impl.ResultParser;
import com.solrolin.susong.rest.request.IRequestCallback;
import com.solrolin.susong.rest.request.RequestURL;
import com.solrolin.susong.rest.request.UserRequestParaFactory;
import com.solrolin.susong.rest.request.UserRequestURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendFixture;

import static com.solrolin.susong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GenericDataManagerTest {

    /** Records the retmsg of each answer by request id. */
    static class Answers implements IRequestCallback {
        /**
         * Holds the retmsg on success or the string "error N" on failure, so a test can tell both
         * outcomes apart in one map.
         */
        final Map<Integer, Object> byId = new HashMap<>();

        @Override
        public void onRequestStart(int requestId) {
        }

        @Override
        public void onRequestSuccess(int requestId, Result<?> result) {
            byId.put(requestId, result.getRetmsg());
        }

        @Override
        public void onRequestError(int requestId, int errorNo, String strMsg) {
            byId.put(requestId, "error " + errorNo);
        }
    }

    private static void checkPhone(int id, String phone, Answers answers) {
        GenericDataManager.getInstance().dataRequest(id, "post", UserRequestURL.URL_Check_Phone,
                UserRequestParaFactory.getInstance().checkPhone(phone), new ResultParser(), answers);
    }

    @Test
    public void everyRequestWaitingForTheTokenIsSentWithItsOwnParametersAndCallback() {
        // Registers one phone number so its check answers differently from an unknown number,
        // which shows each queued request kept its own parameters.
        BackendFixture.addUser(TestApplication.backend, "13900000001", "abc123", "taken");
        assertTrue(!AccessTokenManager.getInstance().isValid());
        Answers first = new Answers();
        Answers second = new Answers();

        // All three are issued before any token exists. Ids 2 and 3 share one callback, so that
        // callback must see two entries, keyed by id.
        checkPhone(1, "13900000001", first);
        checkPhone(2, "13900000002", second);
        checkPhone(3, "13900000001", second);

        waitFor("all three answers", () -> first.byId.size() == 1 && second.byId.size() == 2);
        // A registered number answers retmsg 1 and an unregistered one retmsg 0; the three answers
        // must not be crossed.
        assertEquals(1, first.byId.get(1));
        assertEquals(0, second.byId.get(2));
        assertEquals(1, second.byId.get(3));
        assertTrue(AccessTokenManager.getInstance().isValid());
    }

    @Test
    public void aRefusedTokenRequestStoresNoToken() {
        String asked = RequestURL.URL_ACCESSTOKEN;
        // RequestURL.URL_ACCESSTOKEN is static and shared by every test, so the finally block
        // always puts the original back.
        RequestURL.URL_ACCESSTOKEN = asked.replace("susong-android", "another-app");
        try {
            Answers answers = new Answers();
            checkPhone(1, "13900000004", answers);
            AppTestSupport.settle();
            assertTrue(!AccessTokenManager.getInstance().isValid());
            // No callback fires at all, neither success nor error, when the token request is
            // refused.
            assertTrue(answers.byId.isEmpty());
        } finally {
            RequestURL.URL_ACCESSTOKEN = asked;
        }
    }

    @Test
    public void expiredTokenIsFetchedAgain() {
        // The expiry is in whole seconds and lies ten seconds in the past, so isValid fails and
        // the manager must request a new token before sending.
        AccessTokenManager.getInstance().setAccessToken(new AccessToken("stale", (int) (System.currentTimeMillis() / 1000) - 10));
        Answers answers = new Answers();

        checkPhone(1, "13900000003", answers);

        waitFor("the answer", () -> answers.byId.containsKey(1));
        assertEquals(0, answers.byId.get(1));
        assertNotEquals("stale", AccessTokenManager.getInstance().getAccessToken());
    }
}
