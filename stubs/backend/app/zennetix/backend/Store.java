/*
 * Stand-in for the Zennetix app's backend, kept in stubs/: the in-memory data of one server
 * instance, the queries the endpoints share, and the JSON shapes several endpoints have in common
 * (feed item, entertainer item, event item, login session).
 */
package app.zennetix.backend;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    static final String MEDIA = "https://app.example/media/";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    static final class User {
        String id, phone, password, name, username = "", email = "", accountType = "1", pic = "";
        String dob = "", about = "", bio = "", countryId = "", country = "", state = "";
        final List<Integer> categories = new ArrayList<>();
        boolean tick, verified;
        String otp;
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> blocked = new HashSet<>();
        // Celebrity-wish listing (wish/update-celeb).
        boolean enrolled, celebActive;
        String price = "", charityId = "0", donation = "0", banner = "", sampleVideo = "", celebDetail = "";
    }

    static final class Post {
        String id, userId, type, title = "", description = "", url = "", thumbnail = "", date;
        long seq;
        int categoryId;
        Post original; // the reshared post, null for an original
        final Set<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String id, userId, text, date;
        String reply; // the post owner's answer, null until given
    }

    static final class Ad {
        String id, postType, title, description, sponsor, link, media, redirect = "", redirectId = "";
        int paid, invite;
        boolean appLink;
    }

    static final class Event {
        String id, userId, title, description, startDate, endDate, startTime = "0", endTime = "0";
        String image, address = "", status, price = "0", createdAt;
        boolean paid;
    }

    static final class Workshop {
        String id, title, description, thumbnail, startDate, endDate, startTime, endTime;
        boolean active;
    }

    static final class Opportunity {
        String id, title, description, image, postDate, address, category, postedBy;
        final Map<String, JSONObject> applicants = new LinkedHashMap<>();
    }

    static final class Charity {
        String id, name, icon;
    }

    static final class Category {
        int id;
        String name, icon;
    }

    static final class Blog {
        int id;
        String title, teaser, body, createdAt, author, authorImage, image;
    }

    static final class CreativeMedia {
        int id, likes, shares, comments;
        String categoryId, userId, name, type, url, description, createdAt;
    }

    static final class WalletEntry {
        int id;
        String userId, particulars, action, amount, expiry, createdAt;
    }

    static final class Wish {
        int id;
        String fromId, celebId, requestDate, eventDate, eventType, wishTo, status, message, description;
    }

    static final class Notification {
        String id, toId, userId, entityType, entityId, thumbnail, mediaType, message, date;
        boolean read;
    }

    /** A contact-us message or a post report. */
    static final class Message {
        String userId, type, subject, text, date;
    }

    static final class Upload {
        byte[] bytes;
        String contentType;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<Post> posts = new ArrayList<>();
    final List<Ad> ads = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final List<Workshop> workshops = new ArrayList<>();
    final List<Opportunity> opportunities = new ArrayList<>();
    final List<Charity> charities = new ArrayList<>();
    final List<Category> categories = new ArrayList<>();
    final List<Blog> blogs = new ArrayList<>();
    final Map<String, String> creativeCategories = new LinkedHashMap<>();
    final List<CreativeMedia> creativeMedia = new ArrayList<>();
    final List<WalletEntry> wallet = new ArrayList<>();
    final List<Wish> wishes = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Message> reports = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<String> countries = new ArrayList<>();           // index = country_id
    final Map<String, List<String>> states = new HashMap<>();   // country name -> states
    private final Map<String, Integer> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq;

    Store() {
        Seed.fill(this);
    }

    // ---- ids, time, tokens

    synchronized int next(String kind) {
        int n = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, n);
        return n;
    }

    String nextId(String kind) {
        return String.valueOf(next(kind));
    }

    long nextSeq() {
        return ++seq;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String hoursAgo(int hours) {
        return LocalDateTime.now().minusHours(hours).format(STAMP);
    }

    String newToken(User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        tokens.put(sb.toString(), u.id);
        return sb.toString();
    }

    String newOtp() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    // ---- users

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userByUsername(String username) {
        for (User u : users.values()) {
            if (!u.username.isEmpty() && u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    static boolean follows(User a, User b) {
        return a != null && b != null && a.following.contains(b.id);
    }

    int fans(User u) {
        int n = 0;
        for (User other : users.values()) {
            if (other.following.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    static boolean blockedEither(User a, User b) {
        return a != null && b != null && (a.blocked.contains(b.id) || b.blocked.contains(a.id));
    }

    /** Verified users other than me that neither side has blocked. */
    List<User> people(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.verified && !u.id.equals(me.id) && !blockedEither(me, u)) {
                list.add(u);
            }
        }
        return list;
    }

    Category category(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    String categoryNames(User u) {
        List<String> names = new ArrayList<>();
        for (int id : u.categories) {
            Category c = category(id);
            if (c != null) {
                names.add(c.name);
            }
        }
        return String.join(", ", names);
    }

    // ---- posts

    Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    boolean visible(Post p, User me) {
        User author = user(p.userId);
        if (author == null || blockedEither(me, author)) {
            return false;
        }
        return p.original == null || !blockedEither(me, user(p.original.userId));
    }

    /** Visible posts, newest first. */
    List<Post> visiblePosts(User me) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (visible(p, me)) {
                list.add(p);
            }
        }
        list.sort(NEWEST);
        return list;
    }

    static final Comparator<Post> NEWEST = Comparator.comparing((Post p) -> p.date).thenComparingLong(p -> p.seq).reversed();

    Post addPost(User u, String type, String title, String description, String url, String thumbnail, String date) {
        Post p = new Post();
        p.id = nextId("post");
        p.seq = nextSeq();
        p.userId = u.id;
        p.type = type;
        p.title = title;
        p.description = description;
        p.url = url;
        p.thumbnail = thumbnail;
        p.date = date;
        posts.add(p);
        return p;
    }

    Comment comment(String id) {
        for (Post p : posts) {
            for (Comment c : p.comments) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    Post postOf(Comment c) {
        for (Post p : posts) {
            if (p.comments.contains(c)) {
                return p;
            }
        }
        return null;
    }

    static Set<String> hashtags(String text) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(text == null ? "" : text);
        while (m.find()) {
            tags.add(m.group(1).toLowerCase(Locale.ROOT));
        }
        return tags;
    }

    // ---- notifications

    void notify(User to, String userId, String entityType, String entityId, String thumbnail, String mediaType, String message) {
        Notification n = new Notification();
        n.id = nextId("notification");
        n.toId = to.id;
        n.userId = userId;
        n.entityType = entityType;
        n.entityId = entityId;
        n.thumbnail = thumbnail;
        n.mediaType = mediaType;
        n.message = message;
        n.date = now();
        notifications.add(n);
    }

    /** A notification to the post's owner about something another user did to it. */
    void notifyPost(Post p, User actor, String entityType, String message) {
        User owner = user(p.userId);
        if (owner != null && !owner.id.equals(actor.id)) {
            notify(owner, owner.id, entityType, p.id, p.thumbnail, p.type, actor.name + " " + message);
        }
    }

    // ---- shared JSON shapes

    /** Session keys as the app stores them after login / OTP verification. */
    static JSONObject session(User u) {
        return Json.obj("id", u.id, "name", u.name, "user_name", u.username, "user_email", u.email,
                "user_contact", u.phone, "account_type", u.accountType, "user_profilepic", u.pic,
                "user_dob", u.dob, "user_about", u.about, "user_country_id", u.countryId,
                "user_country", u.country, "user_state", u.state);
    }

    /** Entertainer / search user / suggestion user. */
    JSONObject userItem(User u, User me) {
        return Json.obj("user_id", u.id, "name", u.name, "username", u.username, "user_profile_pic", u.pic,
                "about", u.about, "categories", categoryNames(u), "followers", String.valueOf(fans(u)),
                "is_following", follows(me, u), "is_verified_tick", u.tick);
    }

    /** Feed item; every key is present, ad keys blank. */
    JSONObject feedItem(Post p, User me) {
        User u = user(p.userId);
        User owner = p.original == null ? null : user(p.original.userId);
        return Json.obj("post_id", p.id, "post_title", p.title, "post_description", p.description,
                "post_type", p.type, "post_thumbnail", p.thumbnail, "post_url", p.url,
                "post_like_count", String.valueOf(p.likes.size()),
                "post_comment_count", String.valueOf(p.comments.size()),
                "is_liked", p.likes.contains(me.id), "post_date", p.date,
                "user_id", u.id, "user_name", u.name, "username", u.username, "user_profile_pic", u.pic,
                "is_verified_tick", u.tick, "is_following", follows(me, u),
                "is_reshared", p.original != null, "owner_name", owner == null ? "" : owner.name,
                "owner_id", owner == null ? "" : owner.id,
                "original_post_id", p.original == null ? "" : p.original.id,
                "ad_id", "", "sponser_text", "", "ad_title", "", "ad_description", "", "ad_link", "",
                "ad_media", "", "is_paid", 0, "is_invite", 0, "is_app_link", false, "type", "", "type_id", "");
    }

    static JSONObject adItem(Ad a) {
        return Json.obj("post_id", "", "post_title", "", "post_description", "", "post_type", a.postType,
                "post_thumbnail", a.media, "post_url", "", "post_like_count", "0", "post_comment_count", "0",
                "is_liked", false, "post_date", "", "user_id", "", "user_name", "", "username", "",
                "user_profile_pic", "", "is_verified_tick", false, "is_following", false,
                "is_reshared", false, "owner_name", "", "owner_id", "", "original_post_id", "",
                "ad_id", a.id, "sponser_text", a.sponsor, "ad_title", a.title, "ad_description", a.description,
                "ad_link", a.link, "ad_media", a.media, "is_paid", a.paid, "is_invite", a.invite,
                "is_app_link", a.appLink, "type", a.redirect, "type_id", a.redirectId);
    }

    /** Profile-grid / hashtag-grid cell. */
    static JSONObject gridItem(Post p) {
        return Json.obj("post_id", p.id, "post_title", p.title, "post_type", p.type,
                "post_thumbnail", p.thumbnail, "user_id", p.userId);
    }

    static JSONObject eventItem(Event e) {
        return Json.obj("event_id", e.id, "title", e.title, "description", e.description,
                "start_date", e.startDate, "end_date", e.endDate, "start_time", e.startTime,
                "end_time", e.endTime, "event_image", e.image, "address", e.address, "status", e.status,
                "is_paid", e.paid, "event_price", e.price, "created_at", e.createdAt);
    }

    Event event(String id) {
        for (Event e : events) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }
}
