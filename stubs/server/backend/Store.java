package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend: everything the server knows, kept in memory for as long as it
 * runs. Request handling holds the store's lock; tests may also change the public fields directly
 * between requests (e.g. {@code Garden.premium}, which nothing the app sends can set).
 */
public class Store {

    public static class User {
        public int id;
        public String email;
        public String password;          // null for an invitee who has not signed up
        public String firstName;
        public String lastName;
        public String pic;
        public String token;             // "<id>:<secret>"
        public String timezone;
        public String pushToken;
        public String device;
    }

    /** A user's place in a garden: role "admin" | "write" | "comment" | "love". */
    public static class Member {
        public int userId;
        public String role;
        public String nickname;          // what the child calls them ("Mom", "Grandma")
        public int digest;               // email frequency: -1 immediate, 0 none, 1 daily, 7 weekly
    }

    public static class Garden {
        public int id;
        public String firstName;
        public String lastName;
        public String birthday;          // yyyy-MM-dd
        public String gender;
        public String pic;
        /** Star. Nothing the app sends sets it: only test code does. */
        public boolean premium;
        public final Map<Integer, Member> members = new LinkedHashMap<>();
    }

    /** An uploaded or generated file, served at {@code /files/<id>/<name>}. */
    public static class Media {
        public int id;
        public String name;
        public String contentType;
        public byte[] bytes;
    }

    public static final int STORY = 1;
    public static final int PHOTO = 2;
    public static final int FILE = 3;
    public static final int VIDEO = 4;

    public static class Moment {
        public int id;
        public int parentId;
        public int gardenId;
        public int contributorId;
        public int type;
        public String data;
        public LocalDateTime date;       // the naive date the client sent
        public boolean hidden;           // "private"
        public List<Media> files = new ArrayList<>();
        public Media poster;             // videos: the placeholder poster
        public boolean rendered;         // videos: set when the client first polls
        public long createdAt;           // epoch millis
        public final Map<Integer, Long> loves = new LinkedHashMap<>();   // user id -> epoch millis
    }

    public static class Comment {
        public int id;
        public int momentId;
        public int userId;
        public String text;
        public LocalDateTime localTime;  // the device-local time the client sent
        public long createdAt;           // epoch millis
    }

    public static class Book {
        public long id;
        public int gardenId;
        public int ownerId;
        public String type;              // age | year | custom
        public String rangeMin;
        public String rangeMax;
        public String title;
        public String caption;
        public Media cover;
        public boolean archived;
        public LocalDateTime created;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Garden> gardens = new LinkedHashMap<>();
    public final Map<Integer, Moment> moments = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<Long, Book> books = new LinkedHashMap<>();
    public final Map<Integer, Media> media = new LinkedHashMap<>();
    public final List<String> reports = new ArrayList<>();

    /** The promotion sent with /api/gardens/; none unless a test sets one. */
    public JsonObject promo;

    /** The fewest moments a book may hold (the "eligible" of the book requests). */
    public int bookMinMoments = 10;

    int nextUserId = 1;
    int nextGardenId = 1;
    int nextMomentId = 1;
    int nextCommentId = 1;
    long nextBookId = 1;
    int nextMediaId = 1;

    public User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        if (token == null) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    Media addMedia(String name, String contentType, byte[] bytes) {
        Media m = new Media();
        m.id = nextMediaId++;
        m.name = name;
        m.contentType = contentType;
        m.bytes = bytes;
        media.put(m.id, m);
        return m;
    }

    /** Every copy of a moment (one per garden), lowest id first. */
    List<Moment> group(Moment m) {
        List<Moment> list = new ArrayList<>();
        for (Moment o : moments.values()) {
            if (o.parentId == m.parentId) {
                list.add(o);
            }
        }
        return list;
    }
}
