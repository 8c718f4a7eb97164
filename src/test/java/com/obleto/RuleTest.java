package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obleto.activity.LoginActivity;
import com.obleto.utils.MGTime;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Server;

/**
 * Rules the account jobs rest on: how a reply that is not a good envelope reaches the user, and
 * the date formats of the API. The replies come from a tiny server in the test, at the app's
 * api_base_url, that answers every request alike.
 */
public class RuleTest extends HostTest {

    private HttpServer http;

    @After
    public void stopServer() {
        if (http != null) {
            http.stop(0);
        }
    }

    // J02: a reply that is not JSON
    @Test
    public void replyThatIsNotJsonShowsInvalidFormat() throws IOException {
        answerEveryRequest(200, "<html><body>Service Unavailable</body></html>");
        logIn();
        assertEquals("Invalid format response from server.", shadowOf(latestAlert()).getMessage().toString());
    }

    // J02: a failed request is tried once more, then reads as no connection
    @Test
    public void failedRequestIsRetriedOnceThenShowsNoConnection() throws IOException {
        AtomicInteger requests = answerEveryRequest(503, "");
        logIn();
        assertEquals("No internet connection.  Check your internet connection and try again.",
                shadowOf(latestAlert()).getMessage().toString());
        assertEquals(2, requests.get());
    }

    // J02, J10, J15, J32, J38: the date formats of api.md §1.7
    @Test
    public void datesGoOutAndComeBackInTheApisFormats() {
        DateTimeZone zone = DateTimeZone.getDefault();
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"));
        try {
            LocalDateTime moment = new LocalDateTime(2014, 3, 5, 17, 42, 9);
            assertEquals("03/05/2014 17:42:09", MGTime.formatDateForBackend(moment));
            assertEquals(moment, MGTime.getDateFromBackendFormat("03/05/2014 17:42:09"));
            assertEquals("2014-03-05", MGTime.formatDayForBackend(moment));
            assertEquals(moment.withMillisOfDay(0), MGTime.getLocalDateTimeFromDayString("2014-03-05"));
            assertEquals(moment, MGTime.getCommentFormatLocalDateFromBackend("2014-03-05 17:42:09"));
            assertEquals(new DateTime(2014, 3, 5, 17, 42, 9, DateTimeZone.UTC).getMillis(),
                    MGTime.getUTCDateFromBackend("2014-03-05 17:42:09").getMillis());
            assertEquals("America/New_York", MGTime.getLocalTimeZoneString());
        } finally {
            DateTimeZone.setDefault(zone);
        }
    }

    /** Answers every request with this status and body; returns the count of requests. */
    private AtomicInteger answerEveryRequest(int status, String body) throws IOException {
        AtomicInteger requests = new AtomicInteger();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", Server.PORT), 0);
        http.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        return requests;
    }

    private static void logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_field)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_field)).setText("secret");
        login.findViewById(R.id.btnLogin).performClick();
    }
}
