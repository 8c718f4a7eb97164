/*
 * Answers JSON requests in handle, which drops a trailing slash from the path and locks the Store
 * for the whole request. Register, login and resetpw need no token; any other path first resolves
 * the caller by token, then goes to one handler per path. Handlers reject input by throwing Fail,
 * which handle turns into a status 0 reply, as it does any other RuntimeException. Access rests on
 * the caller's Member role in each garden, and canSee keeps hidden moments to admins and their
 * author. A moment posted to several gardens becomes one copy per garden sharing a parentId, which
 * regroup keeps consistent.
 */
package backend;

import backend.Store.Book;
import backend.Store.Comment;
import backend.Store.Garden;
import backend.Store.Media;
import backend.Store.Member;
import backend.Store.Moment;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the app's backend: the JSON API (every POST under /api/), answered from the
 * in-memory {@link Store}. Replies are always HTTP 200 with {@code status} and {@code details};
 * field names, shapes and formats are those the client's parsers read.
 */
public class Api {

    static final String INVALID_AUTH = "Invalid authentication";
    static final int PAGE_SIZE = 50;
    static final int FREE_VIDEO_SECONDS = 20;
    static final int FEED_SIZE = 100;

    static final DateTimeFormatter CLIENT_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    static final DateTimeFormatter BACKEND_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DISPLAY_DATE = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
    static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Ends a request with status 0 and this text as details. */
    static class Fail extends RuntimeException {
        Fail(String details) {
            super(details);
        }
    }

    private final Store store;
    private final String base;

    Api(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    JsonObject handle(String path, Request r) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        synchronized (store) {
            try {
                switch (p) {
                    case "/api/register": return register(r);
                    case "/api/login": return login(r);
                    case "/api/resetpw": return resetPassword(r);
                    default: break;
                }
                User me = store.userByToken(r.get("token"));
                if (me == null) {
                    return fail(INVALID_AUTH);
                }
                switch (p) {
                    case "/api/user": return user(me);
                    case "/api/update_push_token": return updatePushToken(me, r);
                    case "/api/update_profile": return updateProfile(me, r);
                    case "/api/report": return report(me, r);
                    case "/api/gardens": return gardens(me, r);
                    case "/api/new_garden": return newGarden(me, r);
                    case "/api/edit_garden": return editGarden(me, r);
                    case "/api/contributors": return contributors(me, r);
                    case "/api/add_contributors": return addContributors(me, r);
                    case "/api/edit_contributor": return editContributor(me, r);
                    case "/api/remove_contributor": return removeContributor(me, r);
                    case "/api/garden": return gardenMoments(me, r);
                    case "/api/moment": return moment(me, r);
                    case "/api/contribute": return contribute(me, r);
                    case "/api/edit_moment": return editMoment(me, r);
                    case "/api/delete_moment": return deleteMoment(me, r);
                    case "/api/love": return love(me, r);
                    case "/api/loves": return loves(me, r);
                    case "/api/comment": return comment(me, r);
                    case "/api/comments": return comments(me, r);
                    case "/api/delete_comment": return deleteComment(me, r);
                    case "/api/download_link": return downloadLink(me, r);
                    case "/api/poll_video": return pollVideo(me, r);
                    case "/api/book_years": return bookOptions(me, r, false);
                    case "/api/book_ages": return bookOptions(me, r, true);
                    case "/api/book_dates": return bookDates(me, r);
                    case "/api/create_book": return createBook(me, r);
                    case "/api/update_book": return updateBook(me, r);
                    case "/api/bookshelf": return bookshelf(me, r);
                    case "/api/activity/mine": return activity(me, true);
                    case "/api/activity/others": return activity(me, false);
                    default: return fail("Unknown request " + path);
                }
            } catch (Fail f) {
                return fail(f.getMessage());
            } catch (RuntimeException e) {
                // Still a JSON answer: a non-2xx reply reads as "No internet connection".
                e.printStackTrace();
                return fail("Server error: " + e);
            }
        }
    }

    // ---- accounts ----------------------------------------------------------------------------

    private JsonObject register(Request r) {
        String email = trim(r.get("email"));
        String password = r.get("password");
        if (email.isEmpty() || !email.contains("@")) {
            throw new Fail("Please enter a valid email address");
        }
        if (password == null || password.isEmpty()) {
            throw new Fail("Please enter a password");
        }
        if (store.userByEmail(email) != null) {
            throw new Fail("Email already exists");
        }
        User u = newUser(email);
        u.password = password;
        u.firstName = r.get("first_name");
        u.lastName = r.get("last_name");
        u.timezone = r.get("timezone");
        JsonObject o = ok();
        o.addProperty("token", u.token);
        o.addProperty("free_video", FREE_VIDEO_SECONDS);
        return o;
    }

    private JsonObject login(Request r) {
        User u = store.userByEmail(trim(r.get("email")));
        if (u == null || u.password == null || !u.password.equals(r.get("password"))) {
            throw new Fail("Invalid email or password");
        }
        if (r.get("timezone") != null) {
            u.timezone = r.get("timezone");
        }
        JsonObject o = ok();
        o.addProperty("token", u.token);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("pic", u.pic);
        o.addProperty("free_video", FREE_VIDEO_SECONDS);
        return o;
    }

    private JsonObject resetPassword(Request r) {
        User u = store.userByEmail(trim(r.get("email")));
        if (u == null) {
            throw new Fail("No account uses that email address");
        }
        // Emails are not sent: the password stays as it is, except that an invitee who has none
        // gets one (what the email would bring them; tests read it from the store).
        if (u.password == null) {
            u.password = Integer.toHexString(RANDOM.nextInt(Integer.MAX_VALUE));
        }
        System.out.println("[backend] password reset for " + u.email + ": no email is sent, the password is " + u.password);
        return ok();
    }

    private JsonObject user(User me) {
        JsonObject o = ok();
        o.addProperty("email", me.email);
        o.addProperty("first_name", me.firstName);
        o.addProperty("last_name", me.lastName);
        o.addProperty("pic", me.pic);
        o.addProperty("free_video", FREE_VIDEO_SECONDS);
        // Star is not sold here: no subscription and no billing customer, whatever was sent.
        o.add("subscription", JsonNull.INSTANCE);
        o.add("customer", JsonNull.INSTANCE);
        return o;
    }

    private JsonObject updatePushToken(User me, Request r) {
        me.pushToken = r.get("pushToken");
        me.device = r.get("device");
        return ok();
    }

    private JsonObject updateProfile(User me, Request r) {
        String email = trim(r.get("email"));
        if (!email.isEmpty() && !email.equalsIgnoreCase(me.email)) {
            if (!email.contains("@")) {
                throw new Fail("Please enter a valid email address");
            }
            if (store.userByEmail(email) != null) {
                throw new Fail("Email already exists");
            }
            me.email = email;
        }
        if (r.get("first_name") != null) {
            me.firstName = r.get("first_name");
        }
        if (r.get("last_name") != null) {
            me.lastName = r.get("last_name");
        }
        Media pic = firstImage(r);
        if (pic != null) {
            me.pic = url(pic);
        }
        JsonObject o = ok();
        o.addProperty("pic", me.pic);
        return o;
    }

    private JsonObject report(User me, Request r) {
        store.reports.add(me.id + " " + r.get("garden") + " " + r.get("message"));
        return ok();
    }

    // ---- gardens -----------------------------------------------------------------------------

    private JsonObject gardens(User me, Request r) {
        if (r.get("timezone") != null) {
            me.timezone = r.get("timezone");
        }
        JsonArray list = new JsonArray();
        for (Garden g : store.gardens.values()) {
            Member m = g.members.get(me.id);
            if (m == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(g.id));
            o.addProperty("role", m.role);
            o.addProperty("first_name", g.firstName);
            o.addProperty("last_name", g.lastName);
            o.addProperty("birthday", g.birthday);
            o.addProperty("email", "");
            o.addProperty("gender", g.gender);
            o.addProperty("pic", g.pic);
            o.addProperty("premium", g.premium ? "1" : "0");
            o.addProperty("moment_cnt", String.valueOf(visibleMoments(me, g).size()));
            o.addProperty("contributor_cnt", String.valueOf(g.members.size()));
            list.add(o);
        }
        JsonObject o = ok();
        o.add("gardens", list);
        o.add("promo", store.promo == null ? JsonNull.INSTANCE : store.promo);
        return o;
    }

    private JsonObject newGarden(User me, Request r) {
        String first = trim(r.get("first_name"));
        String last = trim(r.get("last_name"));
        if (first.isEmpty() || last.isEmpty()) {
            throw new Fail("Please enter the child's first and last name");
        }
        Garden g = new Garden();
        g.firstName = first;
        g.lastName = last;
        g.birthday = day(r.get("birthday")).toString();
        g.gender = r.get("gender");
        Media pic = firstImage(r);
        if (pic != null) {
            g.pic = url(pic);
        }
        g.id = store.nextGardenId++;
        store.gardens.put(g.id, g);
        String nickname = r.get("nickname") != null ? r.get("nickname") : me.firstName;
        addMember(g, me, "admin", nickname, 1);
        JsonObject o = ok();
        o.addProperty("garden", String.valueOf(g.id));
        o.addProperty("pic", g.pic);
        return o;
    }

    private JsonObject editGarden(User me, Request r) {
        Garden g = garden(me, r.get("garden"));
        requireAdmin(me, g);
        if (!trim(r.get("first_name")).isEmpty()) {
            g.firstName = trim(r.get("first_name"));
        }
        if (!trim(r.get("last_name")).isEmpty()) {
            g.lastName = trim(r.get("last_name"));
        }
        if (r.get("birthday") != null) {
            g.birthday = day(r.get("birthday")).toString();
        }
        // the app leaves gender out when it is unknown
        g.gender = r.get("gender");
        Media pic = firstImage(r);
        if (pic != null) {
            g.pic = url(pic);
        }
        JsonObject o = ok();
        o.addProperty("pic", g.pic);
        return o;
    }

    private JsonObject contributors(User me, Request r) {
        Garden g = garden(me, r.get("garden"));
        JsonObject map = new JsonObject();
        for (Member m : g.members.values()) {
            User u = store.users.get(m.userId);
            JsonObject c = new JsonObject();
            c.addProperty("nickname", m.nickname);
            c.addProperty("alias", alias(u));
            c.addProperty("role", m.role);
            c.addProperty("email", u.email);
            c.addProperty("pic", u.pic);
            c.add("relation_id", JsonNull.INSTANCE);
            c.addProperty("digest", m.digest);
            map.add(String.valueOf(u.id), c);
        }
        JsonObject o = ok();
        o.add("contributors", map);
        return o;
    }

    private JsonObject addContributors(User me, Request r) {
        List<Garden> targets = new ArrayList<>();
        for (int id : csv(r.get("gardens"))) {
            Garden g = garden(me, String.valueOf(id));
            requireAdmin(me, g);
            targets.add(g);
        }
        if (targets.isEmpty()) {
            throw new Fail("Please choose a garden");
        }
        JsonArray invitees;
        try {
            invitees = JsonParser.parseString(r.get("contributors")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("Please add someone to invite");
        }
        for (JsonElement e : invitees) {
            JsonObject i = e.getAsJsonObject();
            String email = i.has("email") && !i.get("email").isJsonNull() ? trim(i.get("email").getAsString()) : "";
            if (!email.contains("@")) {
                throw new Fail("Invalid email address: " + email);
            }
            User u = store.userByEmail(email);
            if (u == null) {
                u = newUser(email);     // signs up later through a password reset or the register flow
            }
            String nickname = i.has("nickname") && !i.get("nickname").isJsonNull() ? i.get("nickname").getAsString() : null;
            String role = i.has("role") && !i.get("role").isJsonNull() ? i.get("role").getAsString() : "comment";
            int digest = i.has("frequency") ? i.get("frequency").getAsInt() : 1;
            for (Garden g : targets) {
                if (!g.members.containsKey(u.id)) {
                    addMember(g, u, role(role), nickname, digest);
                }
            }
        }
        System.out.println("[backend] add_contributors: no invitation emails are sent");
        return ok();
    }

    private JsonObject editContributor(User me, Request r) {
        Garden g = garden(me, r.get("garden"));
        Member m = g.members.get(number(r.get("contributor_id")));
        if (m == null) {
            throw new Fail("That person is not in this garden");
        }
        String role = r.get("role");
        boolean changesRole = role != null && !role(role).equals(m.role);
        if (changesRole || m.userId != me.id) {
            requireAdmin(me, g);
        }
        if (changesRole) {
            if (m.role.equals("admin") && adminCount(g) == 1) {
                throw new Fail("A garden needs at least one admin");
            }
            m.role = role(role);
        }
        if (r.get("nickname") != null) {
            m.nickname = r.get("nickname");
        }
        return ok();
    }

    private JsonObject removeContributor(User me, Request r) {
        Garden g = garden(me, r.get("garden"));
        Member m = g.members.get(number(r.get("contributor_id")));
        if (m == null) {
            throw new Fail("That person is not in this garden");
        }
        if (m.userId != me.id) {
            requireAdmin(me, g);
        }
        if (m.role.equals("admin") && adminCount(g) == 1) {
            throw new Fail("A garden needs at least one admin");
        }
        g.members.remove(m.userId);
        return ok();
    }

    // ---- moments -----------------------------------------------------------------------------

    private JsonObject gardenMoments(User me, Request r) {
        Garden g = garden(me, r.get("garden"));
        int page = r.get("page") == null || r.get("page").isEmpty() ? 1 : number(r.get("page"));
        List<Moment> list = visibleMoments(me, g);
        list.sort(NEWEST_FIRST);
        JsonArray moments = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < page * PAGE_SIZE; i++) {
            moments.add(momentJson(list.get(i)));
        }
        JsonObject o = ok();
        o.add("moments", moments);
        return o;
    }

    private JsonObject moment(User me, Request r) {
        Moment m = visibleMoment(me, r.get("moment"));
        JsonObject json = momentJson(m);
        StringBuilder kids = new StringBuilder();
        for (Moment copy : store.group(m)) {
            if (canSee(me, copy)) {
                kids.append(kids.length() == 0 ? "" : ",").append(copy.gardenId);
            }
        }
        json.addProperty("kid_ids_csv", kids.toString());
        JsonObject o = ok();
        o.add("moment", json);
        return o;
    }

    private JsonObject contribute(User me, Request r) {
        List<Garden> targets = new ArrayList<>();
        for (int id : csv(r.get("gardens"))) {
            Garden g = garden(me, String.valueOf(id));
            requireWriter(me, g);
            targets.add(g);
        }
        if (targets.isEmpty()) {
            throw new Fail("Please choose a garden");
        }
        // file[0] .. file[3], possibly with gaps
        List<Request.Part> parts = new ArrayList<>();
        for (Map.Entry<String, Request.Part> e : new TreeMap<>(r.files).entrySet()) {
            if (e.getKey().startsWith("file[")) {
                parts.add(e.getValue());
            }
        }
        boolean hidden = "1".equals(r.get("private"));
        for (Garden g : targets) {
            if (hidden && !(g.premium && "admin".equals(g.members.get(me.id).role))) {
                throw new Fail("Hidden moments need Star and an admin garden");
            }
            if (parts.size() > 1 && !g.premium) {
                throw new Fail("Several photos in one moment need Star");
            }
        }
        int type;
        if (parts.isEmpty()) {
            type = Store.STORY;
            if (trim(r.get("data")).isEmpty()) {
                throw new Fail("Please write your story");
            }
        } else if (parts.size() == 1 && parts.get(0).contentType.contains("video")) {
            type = Store.VIDEO;
        } else if (parts.size() == 1 && !parts.get(0).contentType.startsWith("image")) {
            type = Store.FILE;
        } else {
            type = Store.PHOTO;
        }
        List<Media> files = new ArrayList<>();
        for (Request.Part p : parts) {
            files.add(store.addMedia(fileName(p.filename), p.contentType, p.bytes));
        }
        Media poster = null;
        if (type == Store.VIDEO) {
            // The renderer's stand-in: the video stays as uploaded, with a plain poster.
            poster = store.addMedia("poster.png", "image/png", Pages.png(640, 360, 0x5a6b7c));
        }
        LocalDateTime date = r.get("date") == null ? LocalDateTime.now() : clientDate(r.get("date"));

        JsonObject ids = new JsonObject();
        int parentId = 0;
        for (Garden g : targets) {
            Moment m = new Moment();
            m.id = store.nextMomentId++;
            parentId = parentId == 0 ? m.id : parentId;
            m.parentId = parentId;
            m.gardenId = g.id;
            m.contributorId = me.id;
            m.type = type;
            m.data = r.get("data");
            m.date = date;
            m.hidden = hidden;
            m.files = files;
            m.poster = poster;
            m.createdAt = System.currentTimeMillis();
            store.moments.put(m.id, m);
            ids.addProperty(String.valueOf(g.id), String.valueOf(m.id));
        }
        JsonObject o = ok();
        o.add("moment_ids", ids);
        return o;
    }

    private JsonObject editMoment(User me, Request r) {
        Moment m = visibleMoment(me, r.get("moment"));
        requireEditor(me, m);
        List<Moment> group = store.group(m);
        for (Moment copy : group) {
            if (r.get("data") != null) {
                copy.data = r.get("data");
            }
            if (r.get("date") != null) {
                copy.date = clientDate(r.get("date"));
            }
            if (r.get("private") != null) {
                copy.hidden = "1".equals(r.get("private"));
            }
        }
        if (r.get("kid_ids_csv") != null) {
            List<Integer> wanted = csv(r.get("kid_ids_csv"));
            if (wanted.isEmpty()) {
                throw new Fail("Please choose a garden");
            }
            for (int id : wanted) {
                Garden g = garden(me, String.valueOf(id));
                requireWriter(me, g);
                if (m.hidden && !(g.premium && "admin".equals(g.members.get(me.id).role))) {
                    throw new Fail("Hidden moments need Star and an admin garden");
                }
            }
            List<Integer> have = new ArrayList<>();
            for (Moment copy : group) {
                if (wanted.contains(copy.gardenId)) {
                    have.add(copy.gardenId);
                } else {
                    removeMoment(copy);
                }
            }
            for (int id : wanted) {
                if (!have.contains(id)) {
                    Moment copy = new Moment();
                    copy.id = store.nextMomentId++;
                    copy.parentId = m.parentId;
                    copy.gardenId = id;
                    copy.contributorId = m.contributorId;
                    copy.type = m.type;
                    copy.data = m.data;
                    copy.date = m.date;
                    copy.hidden = m.hidden;
                    copy.files = m.files;
                    copy.poster = m.poster;
                    copy.rendered = m.rendered;
                    copy.createdAt = System.currentTimeMillis();
                    store.moments.put(copy.id, copy);
                }
            }
            regroup(m.parentId);
        }
        return ok();
    }

    private JsonObject deleteMoment(User me, Request r) {
        Moment m = visibleMoment(me, r.get("moment"));
        requireEditor(me, m);
        removeMoment(m);
        regroup(m.parentId);
        return ok();
    }

    private JsonObject love(User me, Request r) {
        Moment m = visibleMoment(me, r.get("moment"));
        m.loves.putIfAbsent(me.id, System.currentTimeMillis());
        return ok();
    }

    private JsonObject loves(User me, Request r) {
        Moment m = visibleMoment(me, r.get("moment"));
        Garden g = store.gardens.get(m.gardenId);
        JsonArray list = new JsonArray();
        for (int userId : m.loves.keySet()) {
            list.add(person(g, userId));
        }
        JsonObject o = ok();
        o.add("loves", list);
        return o;
    }

    private JsonObject comment(User me, Request r) {
        Moment m = visibleMoment(me, r.get("moment"));
        Garden g = store.gardens.get(m.gardenId);
        if ("love".equals(g.members.get(me.id).role)) {
            throw new Fail("You can only love moments in this garden");
        }
        Comment c = new Comment();
        c.id = store.nextCommentId++;
        c.momentId = m.id;
        c.userId = me.id;
        c.text = r.get("comment") == null ? "" : r.get("comment");
        c.localTime = r.get("date") == null ? LocalDateTime.now() : clientDate(r.get("date"));
        c.createdAt = System.currentTimeMillis();
        store.comments.put(c.id, c);
        JsonObject id = new JsonObject();
        id.addProperty("id", String.valueOf(c.id));
        JsonObject o = ok();
        o.add("comment", id);
        return o;
    }

    private JsonObject comments(User me, Request r) {
        Moment m = visibleMoment(me, r.get("moment"));
        Garden g = store.gardens.get(m.gardenId);
        JsonArray list = new JsonArray();
        for (Comment c : store.comments.values()) {
            if (c.momentId != m.id) {
                continue;
            }
            JsonObject o = person(g, c.userId);
            o.addProperty("id", String.valueOf(c.id));
            o.addProperty("comment", c.text);
            o.addProperty("created", BACKEND_TIME.format(c.localTime));
            o.addProperty("unix_timestamp", String.valueOf(c.createdAt / 1000));
            o.addProperty("local_time", BACKEND_TIME.format(c.localTime));
            list.add(o);
        }
        JsonObject o = ok();
        o.add("comments", list);
        return o;
    }

    private JsonObject deleteComment(User me, Request r) {
        Comment c = store.comments.get(number(r.get("comment_id")));
        Moment m = c == null ? null : store.moments.get(c.momentId);
        if (c == null || m == null || !canSee(me, m)) {
            throw new Fail("Comment not found");
        }
        if (c.userId != me.id) {
            requireAdmin(me, store.gardens.get(m.gardenId));
        }
        store.comments.remove(c.id);
        return ok();
    }

    private JsonObject downloadLink(User me, Request r) {
        Moment m = visibleMoment(me, r.get("moment"));
        if (m.files.isEmpty()) {
            throw new Fail("This moment has no photo or video");
        }
        JsonObject o = ok();
        o.addProperty("path", url(m.files.get(0)));
        return o;
    }

    private JsonObject pollVideo(User me, Request r) {
        Moment m = store.moments.get(parseOr(r.get("moment_id"), -1));
        if (m == null || m.type != Store.VIDEO || !canSee(me, m)) {
            JsonObject o = new JsonObject();
            o.addProperty("status", -1);
            o.addProperty("details", "");
            return o;
        }
        // Rendering is a stand-in: it is done once the client asks.
        for (Moment copy : store.group(m)) {
            copy.rendered = true;
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("details", url(m.poster));
        return o;
    }

    // ---- books -------------------------------------------------------------------------------

    private JsonObject bookOptions(User me, Request r, boolean ages) {
        Garden g = garden(me, r.get("garden"));
        TreeMap<Integer, Integer> counts = new TreeMap<>();
        for (Moment m : visibleMoments(me, g)) {
            int key = ages ? age(g, m.date) : m.date.getYear();
            counts.merge(key, 1, Integer::sum);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject option = new JsonObject();
            option.addProperty(String.valueOf(e.getKey()), e.getValue());
            data.add(option);
        }
        JsonObject o = ok();
        o.addProperty("eligible", store.bookMinMoments);
        o.add("data", data);
        return o;
    }

    private JsonObject bookDates(User me, Request r) {
        Garden g = garden(me, r.get("garden"));
        LocalDateTime start = clientDate(r.get("start_date"));
        LocalDateTime end = clientDate(r.get("end_date"));
        int count = 0;
        for (Moment m : visibleMoments(me, g)) {
            if (!m.date.isBefore(start) && !m.date.isAfter(end)) {
                count++;
            }
        }
        JsonObject o = ok();
        o.addProperty("eligible", store.bookMinMoments);
        o.addProperty("count", count);
        return o;
    }

    private JsonObject createBook(User me, Request r) {
        Garden g = garden(me, r.get("garden"));
        requireAdmin(me, g);
        Book b = new Book();
        b.gardenId = g.id;
        b.ownerId = me.id;
        b.type = r.get("type");
        b.rangeMin = trim(r.get("range_min"));
        b.rangeMax = trim(r.get("range_max"));
        b.title = trim(r.get("title"));
        if (b.title.isEmpty()) {
            throw new Fail("Please give the book a title");
        }
        if ("age".equals(b.type)) {
            int age = number(b.rangeMin);
            b.caption = age < 0 ? "Before birth" : age == 0 ? "First year" : "Age " + age;
        } else if ("year".equals(b.type)) {
            b.caption = String.valueOf(number(b.rangeMin));
        } else if ("custom".equals(b.type)) {
            LocalDate from = day(b.rangeMin);
            LocalDate to = day(b.rangeMax);
            b.caption = from.getYear() <= 1900 && to.getYear() >= 3000
                    ? g.firstName + " " + g.lastName
                    : SHORT_DATE.format(from) + " - " + SHORT_DATE.format(to);
        } else {
            throw new Fail("Unknown book type");
        }
        if (bookMoments(me, b).size() < store.bookMinMoments) {
            throw new Fail("A book needs at least " + store.bookMinMoments + " moments");
        }
        // Printing is a stand-in: the cover is a plain placeholder.
        b.cover = store.addMedia("cover.png", "image/png", Pages.png(600, 600, 0xe8dcc4));
        b.created = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        b.id = store.nextBookId++;
        store.books.put(b.id, b);
        // The book sits at the top level; its own status would collide with the envelope's.
        JsonObject o = ok();
        JsonObject book = bookJson(me, b);
        book.remove("status");
        book.remove("is_owner");
        for (Map.Entry<String, JsonElement> e : book.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private JsonObject updateBook(User me, Request r) {
        Book b = store.books.get((long) number(r.get("book")));
        if (b == null || b.archived || !store.gardens.get(b.gardenId).members.containsKey(me.id)) {
            throw new Fail("Book not found");
        }
        if (b.ownerId != me.id) {
            requireAdmin(me, store.gardens.get(b.gardenId));
        }
        if ("1".equals(r.get("archive"))) {
            b.archived = true;
        } else {
            if (trim(r.get("title")).isEmpty()) {
                throw new Fail("Please give the book a title");
            }
            b.title = trim(r.get("title"));
        }
        return ok();
    }

    private JsonObject bookshelf(User me, Request r) {
        Garden g = garden(me, r.get("garden"));
        List<Book> list = new ArrayList<>();
        for (Book b : store.books.values()) {
            if (b.gardenId == g.id && !b.archived) {
                list.add(0, b);
            }
        }
        JsonArray data = new JsonArray();
        for (Book b : list) {
            data.add(bookJson(me, b));
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** The moments a book holds, oldest first. */
    List<Moment> bookMoments(User me, Book b) {
        Garden g = store.gardens.get(b.gardenId);
        List<Moment> list = new ArrayList<>();
        for (Moment m : visibleMoments(me, g)) {
            boolean in;
            if ("age".equals(b.type)) {
                in = age(g, m.date) == number(b.rangeMin);
            } else if ("year".equals(b.type)) {
                in = m.date.getYear() == number(b.rangeMin);
            } else {
                LocalDate d = m.date.toLocalDate();
                in = !d.isBefore(day(b.rangeMin)) && !d.isAfter(day(b.rangeMax));
            }
            if (in) {
                list.add(m);
            }
        }
        list.sort(NEWEST_FIRST.reversed());
        return list;
    }

    private JsonObject bookJson(User me, Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("is_owner", b.ownerId == me.id ? 1 : 0);
        o.addProperty("type", b.type);
        o.addProperty("title", b.title);
        o.addProperty("caption", b.caption);
        o.addProperty("background", "white");
        o.addProperty("status", "draft");
        o.addProperty("cover", url(b.cover));
        o.addProperty("created", BACKEND_TIME.format(b.created));
        return o;
    }

    // ---- activity feed -----------------------------------------------------------------------

    /** What members did (moments, comments, loves) in the gardens the user runs, or the others. */
    private JsonObject activity(User me, boolean mine) {
        List<Object[]> events = new ArrayList<>();   // {millis, order, item}
        int order = 0;
        for (Moment m : store.moments.values()) {
            Garden g = store.gardens.get(m.gardenId);
            Member member = g.members.get(me.id);
            if (member == null || "admin".equals(member.role) != mine || !canSee(me, m)) {
                continue;
            }
            String whose = g.firstName + "'s " + kind(m);
            events.add(new Object[]{m.createdAt, order++, item("moment", m, g, m.contributorId,
                    actor(me, g, m.contributorId) + " added a " + kind(m) + " to " + g.firstName + "'s garden", m.createdAt)});
            for (Map.Entry<Integer, Long> love : m.loves.entrySet()) {
                events.add(new Object[]{love.getValue(), order++, item("love", m, g, love.getKey(),
                        actor(me, g, love.getKey()) + " loved " + whose, love.getValue())});
            }
            for (Comment c : store.comments.values()) {
                if (c.momentId == m.id) {
                    events.add(new Object[]{c.createdAt, order++, item("comment", m, g, c.userId,
                            actor(me, g, c.userId) + " commented on " + whose, c.createdAt)});
                }
            }
        }
        events.sort(Comparator.comparing((Object[] e) -> (Long) e[0]).thenComparing(e -> (Integer) e[1]).reversed());
        JsonArray items = new JsonArray();
        for (int i = 0; i < events.size() && i < FEED_SIZE; i++) {
            items.add((JsonObject) events.get(i)[2]);
        }
        JsonObject o = ok();
        o.add("items", items);
        return o;
    }

    private JsonObject item(String type, Moment m, Garden g, int userId, String label, long millis) {
        JsonObject data = new JsonObject();
        data.add("moment", momentJson(m));
        JsonObject user = person(g, userId);
        user.addProperty("pic", store.users.get(userId).pic);
        Member member = g.members.get(userId);
        user.addProperty("role", member == null ? null : member.role);
        data.add("user", user);
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("label", label);
        o.addProperty("date", BACKEND_TIME.format(LocalDateTime.ofEpochSecond(millis / 1000, 0, ZoneOffset.UTC)));
        o.add("data", data);
        return o;
    }

    // ---- JSON shapes -------------------------------------------------------------------------

    JsonObject momentJson(Moment m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(m.id));
        o.addProperty("parent_id", String.valueOf(m.parentId));
        o.addProperty("kid_id", String.valueOf(m.gardenId));
        o.addProperty("contributor_id", String.valueOf(m.contributorId));
        o.addProperty("type", String.valueOf(m.type));
        o.addProperty("data", m.data);
        String path = "";
        String thumb = "";
        JsonObject meta = null;
        Double aspect = null;
        if (m.type == Store.FILE) {
            path = url(m.files.get(0));
        } else if (m.type == Store.PHOTO) {
            path = url(m.files.get(0));
            thumb = path;
            aspect = Pages.aspectRatio(m.files.get(0).bytes);
            if (m.files.size() > 1) {
                meta = new JsonObject();
                meta.addProperty("montage", true);
            }
        } else if (m.type == Store.VIDEO) {
            thumb = url(m.poster);
            if (m.rendered) {
                path = thumb;
                aspect = Pages.aspectRatio(m.poster.bytes);
            }
            meta = new JsonObject();
            meta.addProperty("video_path", url(m.files.get(0)));
            if (store.gardens.get(m.gardenId).premium) {
                meta.addProperty("video_path_hd", url(m.files.get(0)));
            }
        }
        long size = 0;
        for (Media f : m.files) {
            size += f.bytes.length;
        }
        o.addProperty("thumb", thumb);
        o.addProperty("path", path);
        o.addProperty("aspect_ratio", aspect);
        o.addProperty("private", m.hidden ? 1 : 0);
        o.add("meta", meta == null ? JsonNull.INSTANCE : meta);
        o.addProperty("m_size", String.valueOf(size));
        int comments = 0;
        for (Comment c : store.comments.values()) {
            comments += c.momentId == m.id ? 1 : 0;
        }
        o.addProperty("comment_cnt", String.valueOf(comments));
        o.addProperty("love_cnt", String.valueOf(m.loves.size()));
        o.addProperty("created", DISPLAY_DATE.format(m.date));
        o.addProperty("unix_timestamp", String.valueOf(m.date.toEpochSecond(ZoneOffset.UTC)));
        return o;
    }

    /** user_id, nickname (in this garden, nullable) and alias of someone. */
    private JsonObject person(Garden g, int userId) {
        Member m = g.members.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", String.valueOf(userId));
        o.addProperty("nickname", m == null ? null : m.nickname);
        o.addProperty("alias", alias(store.users.get(userId)));
        return o;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("details", "");
        return o;
    }

    static JsonObject fail(String details) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("details", details);
        return o;
    }

    // ---- rules and look-ups ------------------------------------------------------------------

    private static final Comparator<Moment> NEWEST_FIRST =
            Comparator.comparing((Moment m) -> m.date).thenComparing(m -> m.id).reversed();

    private User newUser(String email) {
        User u = new User();
        u.id = store.nextUserId++;
        u.email = email;
        StringBuilder secret = new StringBuilder();
        while (secret.length() < 32) {
            secret.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        u.token = u.id + ":" + secret;
        store.users.put(u.id, u);
        return u;
    }

    private void addMember(Garden g, User u, String role, String nickname, int digest) {
        Member m = new Member();
        m.userId = u.id;
        m.role = role;
        m.nickname = nickname;
        m.digest = digest;
        g.members.put(u.id, m);
    }

    /** The garden with this id, if the user is in it. */
    private Garden garden(User me, String id) {
        Garden g = store.gardens.get(parseOr(id, -1));
        if (g == null || !g.members.containsKey(me.id)) {
            throw new Fail("Garden not found");
        }
        return g;
    }

    private void requireAdmin(User me, Garden g) {
        if (!"admin".equals(g.members.get(me.id).role)) {
            throw new Fail("Only an admin of " + g.firstName + "'s garden can do that");
        }
    }

    private void requireWriter(User me, Garden g) {
        String role = g.members.get(me.id).role;
        if (!"admin".equals(role) && !"write".equals(role)) {
            throw new Fail("You can't add moments to " + g.firstName + "'s garden");
        }
    }

    private void requireEditor(User me, Moment m) {
        if (m.contributorId != me.id) {
            requireAdmin(me, store.gardens.get(m.gardenId));
        }
    }

    private int adminCount(Garden g) {
        int n = 0;
        for (Member m : g.members.values()) {
            n += "admin".equals(m.role) ? 1 : 0;
        }
        return n;
    }

    /** Hidden moments are seen by the garden's admins and their author only. */
    private boolean canSee(User me, Moment m) {
        Member member = store.gardens.get(m.gardenId).members.get(me.id);
        return member != null && (!m.hidden || "admin".equals(member.role) || m.contributorId == me.id);
    }

    private List<Moment> visibleMoments(User me, Garden g) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : store.moments.values()) {
            if (m.gardenId == g.id && canSee(me, m)) {
                list.add(m);
            }
        }
        return list;
    }

    private Moment visibleMoment(User me, String id) {
        Moment m = store.moments.get(parseOr(id, -1));
        if (m == null || !canSee(me, m)) {
            throw new Fail("Moment not found");
        }
        return m;
    }

    private void removeMoment(Moment m) {
        store.moments.remove(m.id);
        store.comments.values().removeIf(c -> c.momentId == m.id);
    }

    /** After copies come and go, the group's parent is its lowest remaining id. */
    private void regroup(int parentId) {
        List<Moment> group = new ArrayList<>();
        for (Moment m : store.moments.values()) {
            if (m.parentId == parentId) {
                group.add(m);
            }
        }
        for (Moment m : group) {
            m.parentId = group.get(0).id;
        }
    }

    /** -1 before the birthday, 0 in the first year, and so on. */
    private static int age(Garden g, LocalDateTime date) {
        LocalDate birthday = LocalDate.parse(g.birthday);
        LocalDate day = date.toLocalDate();
        return day.isBefore(birthday) ? -1 : (int) ChronoUnit.YEARS.between(birthday, day);
    }

    private static String kind(Moment m) {
        if (m.type == Store.VIDEO) {
            return "video";
        }
        if (m.type == Store.PHOTO) {
            return m.files.size() > 1 ? "photos" : "photo";
        }
        return "story";
    }

    private String actor(User me, Garden g, int userId) {
        if (userId == me.id) {
            return "You";
        }
        Member m = g.members.get(userId);
        return m != null && m.nickname != null ? m.nickname : alias(store.users.get(userId));
    }

    static String alias(User u) {
        String name = (trim(u.firstName) + " " + trim(u.lastName)).trim();
        return name.isEmpty() ? u.email : name;
    }

    private static String role(String role) {
        switch (role) {
            case "admin":
            case "write":
            case "comment":
            case "love":
                return role;
            case "read":
                return "write";
            default:
                throw new Fail("Unknown role " + role);
        }
    }

    /** The first uploaded file, whatever its part is called (pic, photo...). */
    private Media firstImage(Request r) {
        for (Request.Part p : r.files.values()) {
            return store.addMedia(fileName(p.filename), p.contentType, p.bytes);
        }
        return null;
    }

    /** The last segment of the client's path, kept to characters safe in a URL. */
    private static String fileName(String path) {
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return name.isEmpty() ? "file" : name;
    }

    String url(Media m) {
        return base + "/files/" + m.id + "/" + m.name;
    }

    private static LocalDateTime clientDate(String text) {
        try {
            return LocalDateTime.parse(trim(text), CLIENT_DATE);
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid date " + text);
        }
    }

    private static LocalDate day(String text) {
        try {
            return LocalDate.parse(trim(text), DateTimeFormatter.ofPattern("y-M-d"));
        } catch (DateTimeParseException e) {
            throw new Fail("Invalid date " + text);
        }
    }

    private static List<Integer> csv(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String s : trim(text).split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(number(s));
            }
        }
        return ids;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(trim(text));
        } catch (NumberFormatException e) {
            throw new Fail("Invalid number " + text);
        }
    }

    private static int parseOr(String text, int fallback) {
        try {
            return Integer.parseInt(trim(text));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
