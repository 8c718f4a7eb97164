/*
 * Builds each HTML page as a string and wraps its body in a shared head and style through page().
 * The notification and book-preview pages accept a user only when the last 25 characters of that
 * user's token match the access query value. The file also writes one-colour PNGs, with a CRC32
 * check for each chunk, and reads a width-to-height ratio from a PNG or JPEG header, rounded to
 * four decimals.
 */
package backend;

import backend.Store.Book;
import backend.Store.Garden;
import backend.Store.Member;
import backend.Store.Moment;
import backend.Store.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the app's backend: the plain web pages the app opens in WebViews (FAQ,
 * notification settings, Star, book preview and book type) and the generated placeholder images.
 * Star pages take no payment and change nothing.
 */
public class Pages {

    /** The app's R.string.scheme: a page that opens {@code <scheme>://...} ends a book order. */
    static final String APP_SCHEME = "obleto";

    private static final String STYLE = "<meta name=\"viewport\" content=\"width=device-width\">"
            + "<style>body{font-family:sans-serif;margin:16px;color:#333}"
            + "img{max-width:100%}.modal{display:none;border:1px solid #999;padding:8px;margin:8px 0}"
            + "button{margin:4px}</style>";

    static String faq() {
        return page("FAQ",
                "<h1>Frequently asked questions</h1>"
                + "<h3>What is a garden?</h3><p>A garden holds one child's moments: stories, photos and"
                + " videos. Family and friends you invite can see them, comment and love them.</p>"
                + "<h3>Who can see my moments?</h3><p>Only the people in the garden. Hidden moments are"
                + " seen by the garden's admins and their author only.</p>"
                + "<h3>How do I invite someone?</h3><p>Open the garden, then Family &amp; Friends.</p>"
                + "<p><a href=\"mailto:support@example.com\">Contact support</a></p>");
    }

    static String notifications(Store store, Map<String, String> query) {
        User u = webUser(store, query);
        if (u == null) {
            return page("Notifications", "<p>Please log in again in the app.</p>");
        }
        StringBuilder rows = new StringBuilder();
        for (Garden g : store.gardens.values()) {
            Member m = g.members.get(u.id);
            if (m != null) {
                rows.append("<li>").append(esc(g.firstName)).append("'s garden: ")
                        .append(digest(m.digest)).append("</li>");
            }
        }
        return page("Notifications",
                "<h1>Email notifications</h1><p>" + esc(u.email) + "</p><ul>" + rows + "</ul>"
                + "<p>This server sends no emails.</p>"
                + "<p><a href=\"mailto:support@example.com\">Contact support</a></p>");
    }

    static String star() {
        return page("Star",
                "<h1>Star</h1><p>Star is a subscription, and subscriptions are not sold here: no"
                + " payment is taken and your gardens stay as they are.</p>"
                + "<p><a href=\"mailto:support@example.com\">Contact support</a></p>");
    }

    static String bookPreview(Store store, Api api, long id, Map<String, String> query) {
        Book b = store.books.get(id);
        User u = webUser(store, query);
        if (b == null || b.archived || u == null || !store.gardens.get(b.gardenId).members.containsKey(u.id)) {
            return page("Book", "<p>This book is not available.</p>");
        }
        StringBuilder pages = new StringBuilder();
        pages.append("<div class=\"page\"><img src=\"").append(api.url(b.cover)).append("\"><h2>")
                .append(esc(b.caption)).append("</h2></div>");
        for (Moment m : api.bookMoments(u, b)) {
            pages.append("<div class=\"page\" style=\"display:none\">");
            if (m.type == Store.PHOTO) {
                pages.append("<img src=\"").append(api.url(m.files.get(0))).append("\">");
            }
            if (m.data != null) {
                pages.append("<p>").append(esc(m.data)).append("</p>");
            }
            pages.append("</div>");
        }
        return page(esc(b.title),
                "<h1>" + esc(b.title) + "</h1><p id=\"mode\">Preview</p>" + pages
                + "<button id=\"page-left\" onclick=\"turn(-1)\">&lt;</button>"
                + "<button id=\"page-right\" onclick=\"turn(1)\">&gt;</button>"
                + "<button id=\"check-price\" onclick=\"$('#price').modal('show')\">Price</button>"
                + "<button id=\"feedback-link\" onclick=\"$('#help').modal('show')\">Help</button>"
                + "<div id=\"price\" class=\"modal\">Printing is a stand-in here: nothing is"
                + " printed and no payment is taken.</div>"
                + "<div id=\"help\" class=\"modal\"><a href=\"mailto:support@example.com\">Contact"
                + " support</a></div>"
                // The few calls the app injects: $(selector).click() and .modal('hide'|'show').
                + "<script>"
                + "function $(s){var e=document.querySelectorAll(s);return{"
                + "click:function(){e.forEach(function(x){x.click()});return this},"
                + "modal:function(a){e.forEach(function(x){x.style.display=a==='hide'?'none':'block'});return this}}}"
                + "var at=0;function turn(d){var p=document.querySelectorAll('.page');"
                + "if(at+d<0||at+d>=p.length)return;p[at].style.display='none';at+=d;p[at].style.display='block'}"
                + "function setEditMode(on){document.getElementById('mode').textContent=on?'Editing':'Preview'}"
                + "</script>");
    }

    static String bookType(Store store, long id) {
        Book b = store.books.get(id);
        if (b == null || b.archived) {
            return page("Book", "<p>This book is not available.</p>");
        }
        return page("Order",
                "<h1>" + esc(b.title) + "</h1><p>Printing is a stand-in here: nothing is printed"
                + " and no payment is taken.</p>"
                + "<p><a id=\"order\" href=\"" + APP_SCHEME + "://order/" + b.id + "\">Place the order</a></p>");
    }

    /** The user named by {@code user=<uid>&access=<last 25 characters of the token>}. */
    private static User webUser(Store store, Map<String, String> query) {
        try {
            User u = store.users.get(Integer.parseInt(query.get("user")));
            String token = u.token;
            return token.substring(token.length() - 25).equals(query.get("access")) ? u : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String digest(int frequency) {
        switch (frequency) {
            case -1: return "every moment";
            case 0: return "no emails";
            case 7: return "weekly digest";
            default: return "daily digest";
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + STYLE + "</head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    // ---- images ------------------------------------------------------------------------------

    /** A plain one-colour PNG. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                    .put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Width / height of a PNG or JPEG, read from its header; null when unknown. */
    static Double aspectRatio(byte[] b) {
        int w = 0;
        int h = 0;
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            w = ByteBuffer.wrap(b, 16, 4).getInt();
            h = ByteBuffer.wrap(b, 20, 4).getInt();
        } else if (b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            int i = 2;
            while (i + 9 < b.length && (b[i] & 0xff) == 0xff) {
                int marker = b[i + 1] & 0xff;
                int length = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    h = ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff);
                    w = ((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff);
                    break;
                }
                i += 2 + length;
            }
        }
        return w > 0 && h > 0 ? Math.round(w * 10000.0 / h) / 10000.0 : null;
    }
}
