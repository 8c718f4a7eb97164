package com.obleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import backend.Server;
import com.obleto.activity.LoginActivity;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the backend stand-in (stubs/server) in the test JVM at the app's api_base_url: a fresh,
 * empty server before each test, stopped after it. The helpers arrange state by POSTing to it as
 * the app would; test code may also flip what the app can't set, e.g.
 * {@code server.store.gardens.get(id).premium = true}.
 */
public abstract class BackendTest extends HostTest {

    private static final OkHttpClient HTTP = new OkHttpClient();

    protected static final String ANN = "ann@example.com";

    protected Server server;
    /** Ann's token and the garden she runs, Emma's (annRunsEmmasGarden). */
    protected String token;
    protected int gardenId;

    @Before
    public void startServer() throws IOException {
        server = new Server(Server.PORT);
        server.start();
    }

    @After
    public void stopServer() {
        finishRequests();
        server.stop();
    }

    /** POSTs a form (name, value, name, value...) to the running server and returns its reply. */
    protected static JsonObject post(String path, String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + Server.PORT + path)
                .post(form.build())
                .build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates an account and returns its token. */
    protected static String register(String email, String password, String firstName, String lastName) {
        JsonObject reply = post("/api/register/", "email", email, "password", password,
                "first_name", firstName, "last_name", lastName);
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        return reply.get("token").getAsString();
    }

    /** Creates a garden run by the token's user and returns its id. */
    protected static int createGarden(String token, String firstName, String lastName, String birthday) {
        JsonObject reply = post("/api/new_garden/", "token", token, "first_name", firstName,
                "last_name", lastName, "birthday", birthday);
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        return reply.get("garden").getAsInt();
    }

    /** Adds a story to the garden as the token's user and returns its moment id. */
    protected static int addStory(String token, int gardenId, String text, String date) {
        JsonObject reply = post("/api/contribute/", "token", token, "data", text,
                "gardens", String.valueOf(gardenId), "date", date, "private", "0");
        assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
        return reply.getAsJsonObject("moment_ids").get(String.valueOf(gardenId)).getAsInt();
    }

    protected void annRunsEmmasGarden() {
        token = register(ANN, "secret", "Ann", "Lee");
        gardenId = createGarden(token, "Emma", "Lee", "2014-03-02");
    }

    /** A photo or video moment, uploaded as the app's uploader sends it; returns its id. */
    protected static int addMedia(String token, int gardenId, String name, String type) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("gardens", String.valueOf(gardenId))
                .addFormDataPart("date", "05/01/2015 10:00:00")
                .addFormDataPart("private", "0")
                .addFormDataPart("file[0]", "/storage/emulated/0/DCIM/" + name,
                        RequestBody.create(MediaType.parse(type), new byte[]{1, 2, 3, 4}))
                .build();
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + Server.PORT + "/api/contribute/").post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return reply.getAsJsonObject("moment_ids").get(String.valueOf(gardenId)).getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs the app in through LoginActivity, as the user would, and closes it once it has
     * fetched the gardens and started the dashboard.
     */
    protected static void signIn(String email, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.email_field)).setText(email);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
        controller.pause().stop().destroy();
    }

    /** Presses a dialog button; its click reaches the listener through the main looper. */
    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the activity started for a result with this request code (taken off both queues). */
    protected static Intent startedForResult(Activity from, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Hands a finished activity's result to the one that started it, as Android would. */
    protected static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** What the page at this URL shows (a GET, as the WebView would load it). */
    protected static String fetch(String url) throws IOException {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    /** Follows a link in the page as the WebView would: asks the client, then loads and finishes it. */
    protected static void follow(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(page, url)) {
            page.loadUrl(url);
        }
        if (url.equals(shadowOf(page).getLastLoadedUrl())) {
            client.onPageFinished(page, url);
        }
    }
}
