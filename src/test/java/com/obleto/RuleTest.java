package com.obleto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonPrimitive;
import com.obleto.activity.AddMomentActivity;
import com.obleto.activity.LoginActivity;
import com.obleto.data.AddMoment;
import com.obleto.data.MGUploadFile;
import com.obleto.data.Moment;
import com.obleto.helpers.GardenHelper;
import com.obleto.net.BaseRequest;
import com.obleto.net.MGMultipartFormUpload;
import com.obleto.net.MGOkHttpFileDownloader;
import com.obleto.remoteViews.ProgressUploader;
import com.obleto.serializers.LocalTimeSerializer;
import com.obleto.serializers.UriDeserializer;
import com.obleto.utils.ImageHelper;
import com.obleto.utils.LocalMoments;
import com.obleto.utils.MGFileHelper;
import com.obleto.utils.MGTime;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.Server;

/**
 * Rules the account jobs rest on: how a reply that is not a good envelope reaches the user, and
 * the date formats of the API; the file, image and request helpers the media jobs rest on,
 * called as those jobs call them; and the serializers and the garden cache. The replies come from a tiny server in the test, at the app's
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

    // a reply that is not JSON
    @Test
    public void replyThatIsNotJsonShowsInvalidFormat() throws IOException {
        answerEveryRequest(200, "<html><body>Service Unavailable</body></html>");
        logIn();
        assertEquals("Invalid format response from server.", shadowOf(latestAlert()).getMessage().toString());
    }

    // a failed request is tried once more, then reads as no connection
    @Test
    public void failedRequestIsRetriedOnceThenShowsNoConnection() throws IOException {
        AtomicInteger requests = answerEveryRequest(503, "");
        logIn();
        assertEquals("No internet connection.  Check your internet connection and try again.",
                shadowOf(latestAlert()).getMessage().toString());
        assertEquals(2, requests.get());
    }

    // the backend's date formats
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

    // a file of fewer than 100 bytes goes up as well
    @Test
    public void fileOfFewBytesIsUploaded() throws IOException {
        answerEveryRequest(200, "{\"status\":1}");
        AddMoment moment = new AddMoment("1");
        moment.addFile(app(), new MGUploadFile(app(), Uri.fromFile(file(".jpg", new byte[]{1, 2, 3}))));
        assertEquals(MGConstants.REQUEST_OK, MGMultipartFormUpload.postRequest(app(), null, null, null, null, null,
                MGMultipartFormUpload.CHUNKEDSTREAMINGMODE, progress(), "token", moment).mResponseCode);
    }

    // a local moment removed from the garden's cache is gone from it
    @Test
    public void removedLocalMomentLeavesTheCache() {
        LocalMoments local = new LocalMoments();
        local.addMoments(new AddMoment("7"));
        List<Moment> cached = local.getMomentsForGarden(7);
        local.removeMoment(7, cached.get(0));
        assertTrue(cached.isEmpty());
    }

    // the gallery's date taken is read as the date taken
    @Test
    public void galleryDateTakenIsReadAsIt() {
        Uri photo = Uri.parse("content://com.example.gallery/photo/5");
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE));
        gallery.setResults(new Object[][]{{"1400000000000", "1400000100", "beach.jpg", 2048L}});
        shadowOf(app().getContentResolver()).setCursor(photo, gallery);
        assertEquals("1400000000000", MGFileHelper.getUriDetails(app(), photo).get(MGFileHelper.FILE_EXIF_DATE_TAKEN));
    }

    // an item gone from the gallery has no details
    @Test
    public void itemGoneFromTheGalleryHasNoDetails() {
        assertTrue(MGFileHelper.getUriDetails(app(), Uri.parse("content://media/external/images/media/9")).isEmpty());
    }

    // a picked photo whose type is known from its bytes is copied to a file of its kind
    @Test
    public void photoOfAKnownTypeIsCopied() throws IOException {
        byte[] jpeg = jpeg(8, 8);
        Uri photo = Uri.parse("content://com.example.gallery/photo/1");
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        Uri copy = new MGFileHelper().getFileUriFromContentUri(app(), photo);
        assertTrue(copy.getPath(), copy.getPath().endsWith(".jpg"));
        assertArrayEquals(jpeg, Files.readAllBytes(new File(copy.getPath()).toPath()));
    }

    // a form with an empty field still sends its photo
    @Test
    public void formWithAnEmptyFieldStillSendsItsPhoto() throws IOException {
        answerEveryRequest(200, "{\"status\":1}");
        Map<String, String> params = new HashMap<>();
        params.put("token", "t");
        params.put("nickname", null);
        assertEquals("{\"status\":1}", new BaseRequest().postFileRequest(app(), "/api/new_garden/", params, "pic",
                file(".jpg", jpeg(8, 8)).getPath(), "image/jpeg"));
    }

    // a photo the server no longer has is a failed download
    @Test
    public void photoTheServerHasNotIsAFailedDownload() throws IOException {
        answerEveryRequest(404, "");
        Uri photo = Uri.parse("content://com.google.android.apps.photos.content/0/" + Uri.encode("http://127.0.0.1:8765/a.jpg"));
        assertEquals(MGConstants.REQUEST_FAILED_DOWNLOAD, MGOkHttpFileDownloader.getFile(app().getHttpClient(), app(),
                photo, progress()).mResponseCode);
    }

    // a portrait photo is shown at the width asked for
    @Test
    public void portraitPhotoIsScaledToTheWidth() throws Exception {
        assertEquals(8, ImageHelper.resampleImageForWidth(file(".jpg", jpeg(12, 24)).getPath(), 8).getWidth());
    }

    // a photo read through its Uri is decoded at about the size asked for
    @Test
    public void photoIsDecodedNearTheSizeAskedFor() throws IOException {
        Uri photo = Uri.fromFile(file(".jpg", jpeg(40, 40)));
        assertEquals(40, ImageHelper.decodeBitmapFromUri(app().getContentResolver(), photo, 40, 40).getWidth());
    }

    // a form picture that is not an image is not recoded
    @Test
    public void formPictureThatIsNotAnImageIsNotRecoded() throws IOException {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(ImageHelper.recodeImage(Uri.fromFile(file(".jpg", new byte[]{1, 2, 3})), 1024, 1024, 70, null, false));
    }

    // the serializers read back the LocalTime they write and a URI as given
    @Test
    public void localTimeComesBackFromItsOwnString() {
        LocalTimeSerializer times = new LocalTimeSerializer();
        LocalTime time = new LocalTime(17, 42, 9);
        assertEquals(time, times.deserialize(times.serialize(time, LocalTime.class, null), LocalTime.class, null));
    }

    @Test
    public void uriComesBackWithoutTheQuotes() {
        Uri uri = new UriDeserializer().deserialize(new JsonPrimitive("http://127.0.0.1:8765/media/1.jpg"), Uri.class, null);
        assertEquals("http 127.0.0.1 /media/1.jpg", uri.getScheme() + " " + uri.getHost() + " " + uri.getPath());
    }

    // a moment handed on in a Parcel comes back with its fields
    @Test
    public void momentComesBackWholeFromAParcel() throws JSONException {
        Moment moment = new Moment(new JSONObject("{\"id\":\"7\",\"contributor_id\":null,\"type\":\"1\","
                + "\"data\":\"First smile\",\"kid_id\":\"3\",\"thumb\":\"\",\"path\":\"\",\"m_size\":\"0\","
                + "\"comment_cnt\":\"0\",\"love_cnt\":\"2\",\"parent_id\":\"7\",\"created\":\"May 1\","
                + "\"unix_timestamp\":\"1430474400\"}"), null);
        Parcel parcel = Parcel.obtain();
        moment.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Moment back = Moment.CREATOR.createFromParcel(parcel);
        assertEquals("7 First smile 2", back.id + " " + back.data + " " + back.love_cnt);
        assertEquals(moment.date, back.date);
    }

    // with no gardens stored yet, there is nothing to rebuild
    @Test
    public void gardensFromAnEmptyCacheLeaveTheListAsItWas() {
        GardenHelper.getInstance().rebuildGardensFromCache(MGApplication.getInstance());
        assertNull(GardenHelper.getInstance().getGardenBasedOnId(null, 1));
    }

    // with no gardens stored yet, there is no garden to add a moment to, nor a Star one to pick
    @Test
    public void noGardenToAddAMomentToWhileNoneIsStored() {
        assertEquals(0, GardenHelper.getInstance().getContributableGardensArrayList(MGApplication.getInstance()).size());
        assertTrue(GardenHelper.getInstance().getDefaultSelectedGardensForStar(MGApplication.getInstance()).isEmpty());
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

    private static MGApplication app() {
        return MGApplication.getInstance();
    }

    /** An upload notification, as the uploader sets it up. */
    private static ProgressUploader progress() {
        ProgressUploader progress = new ProgressUploader();
        progress.initNotification(app(), 1, new Intent(app(), AddMomentActivity.class));
        return progress;
    }

    private static File file(String suffix, byte[] bytes) throws IOException {
        File file = File.createTempFile("rule", suffix);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** A JPEG of this size. */
    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
