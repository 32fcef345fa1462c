/*
 * Tests the response envelope every call goes through, using one endpoint against a MockWebServer.
 * Each call queues a single body and subscribes a TestObserver. It then waits until the observer
 * gets a value or an error. Session preferences and locale qualifiers decide the token header and
 * which error message is shown.
 */
package com.tallanex.school.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallanex.school.Backend;
import com.tallanex.school.exception.ApiException;
import com.tallanex.school.exception.LoginExpiredException;
import com.tallanex.school.http.response.AppUpgradeResponse;

import io.reactivex.observers.TestObserver;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The envelope rules every call rests on: BusApiClient through applySchedulers and ResponseErrorFunction. */
@RunWith(RobolectricTestRunner.class)
public class BusApiClientTest {

    private final MockWebServer web = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // reset comes first because it points bus.baseUrl at the in-process backend and clears the
        // client. The property is then overridden, so the client built next uses the mock server.
        Backend.reset();
        web.start();
        System.setProperty("bus.baseUrl", web.url("/bus/").toString());
    }

    @After
    public void tearDown() throws Exception {
        web.shutdown();
        // Resetting again puts the properties back on the backend for the tests that run after
        // this class.
        Backend.reset();
    }

    private TestObserver<AppUpgradeResponse> call(String body) {
        web.enqueue(new MockResponse().setBody(body));
        TestObserver<AppUpgradeResponse> observer = new TestObserver<>();
        BusApiClient.getInstance().checkAppUpgrade(observer);
        // The answer arrives asynchronously, and the wait ends on either outcome, so both success
        // and failure bodies return.
        Backend.waitFor(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }

    private void session(String userType, String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("xb_school_sp", 0).edit()
                .putString("userType", userType).putString("token", token).commit();
    }

    @Test
    public void successIsDeliveredAndCarriesTheStoredToken() throws Exception {
        AppUpgradeResponse response = call("{\"success\":true,\"appVersion\":7,\"data\":{}}").values().get(0);
        assertEquals(7, response.appVersion);
        RecordedRequest request = web.takeRequest();
        assertEquals("/bus/appUpgrade/lastVersion", request.getPath());
        // With no session stored, the request carries no token header.
        assertNull(request.getHeader("token"));

        session("parent", "t-1");
        call("{\"success\":true,\"data\":{}}");
        assertEquals("t-1", web.takeRequest().getHeader("token"));
    }

    @Test
    public void failureMessageFollowsRoleAndLocale() {
        // The %s placeholder becomes enErrorMessage, while errorMsg inside data is always "zh".
        String failure = "{\"success\":false,\"errorCode\":\"1\",\"data\":{\"errorMsg\":\"zh\",\"enErrorMessage\":\"%s\"}}";
        session("parent", "t");
        // The English message is used only for a parent in a non-zh locale with a non-empty
        // enErrorMessage. An empty one, the zh locale or the teacher role all give "zh".
        call(String.format(failure, "en")).assertError(e -> e instanceof ApiException && "en".equals(e.getMessage()));
        call(String.format(failure, "")).assertError(e -> "zh".equals(e.getMessage()));
        RuntimeEnvironment.setQualifiers("zh");
        call(String.format(failure, "en")).assertError(e -> "zh".equals(e.getMessage()));
        session("teacher", "t");
        RuntimeEnvironment.setQualifiers("en");
        call(String.format(failure, "en")).assertError(e -> "zh".equals(e.getMessage()));
        // A body without data falls back to the top-level errorMsg.
        call("{\"success\":false,\"errorMsg\":\"top\"}").assertError(e -> e instanceof ApiException && "top".equals(e.getMessage()));
    }

    @Test
    public void expiredTokenEndsInLoginExpired() {
        session("teacher", "old");
        // This errorCode must end in LoginExpiredException rather than a plain ApiException.
        TestObserver<AppUpgradeResponse> observer = call("{\"success\":false,\"errorCode\":\"400003\",\"data\":{}}");
        assertTrue(observer.errors().get(0) instanceof LoginExpiredException);
    }
}
