/*
 * Stand-in for the Zennetix app's backend, kept in stubs/: contact forms, in-app notifications,
 * and celebrity wishes (celebrity list and profile, charities, enrolment, quote requests and the
 * request lists of both sides).
 */
package app.zennetix.backend;

import app.zennetix.backend.BackendServer.Call;
import app.zennetix.backend.Store.Notification;
import app.zennetix.backend.Store.User;
import app.zennetix.backend.Store.Wish;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import static app.zennetix.backend.Json.fail;
import static app.zennetix.backend.Json.obj;
import static app.zennetix.backend.Json.ok;

final class ContactWishApi {

    private static final Set<String> CONTACT_TYPES = Set.of("artist_booking", "contact_us", "celeb_wish", "verification");

    private ContactWishApi() {
    }

    static void register(BackendServer s) {
        s.post("contact/contact-us", ContactWishApi::contactUs);
        s.post("contact/celeb-quote-request", ContactWishApi::quoteRequest);
        s.get("contact/get-in-app-notifications/{skip}/{limit}", ContactWishApi::notifications);
        s.post("contact/read-notification/{notification_id}", ContactWishApi::readNotification);
        s.get("wish/get-all-celebs/{account_type}/{skip}/{limit}", ContactWishApi::celebs);
        s.get("wish/get-celeb-profile/{account_type}/{user_id}", ContactWishApi::celebProfile);
        s.get("wish/get-charities/{account_type}", ContactWishApi::charities);
        s.post("wish/update-celeb", ContactWishApi::updateCeleb);
        s.get("wish/get-celeb-requests/{account_type}/{skip}/{limit}", ContactWishApi::celebRequests);
        s.get("wish/get-user-requests/{account_type}/{skip}/{limit}", ContactWishApi::userRequests);
    }

    // ---- contact

    static JSONObject contactUs(Call c) {
        String type = c.str("type"), message = c.str("message");
        if (!CONTACT_TYPES.contains(type)) {
            return fail("Unknown request type.");
        }
        if (message.isEmpty()) {
            return fail("Please enter your message.");
        }
        Store.Message m = new Store.Message();
        m.userId = c.me.id;
        m.type = type;
        m.subject = "";
        m.text = message;
        m.date = Store.now();
        c.store.messages.add(m);
        System.out.println("Contact (" + type + ") from " + c.me.name + " (" + c.me.phone + "): " + message);
        return ok("Your query has been received. Our representative will contact you soon.");
    }

    /** message = "<celebrity name> - <text>": a wish request from me to that celebrity. */
    static JSONObject quoteRequest(Call c) {
        Store st = c.store;
        String message = c.str("message");
        User celeb = null;
        for (User u : st.users.values()) {
            boolean prefix = message.regionMatches(true, 0, u.name, 0, u.name.length())
                    && message.substring(u.name.length()).trim().startsWith("-");
            if (u.enrolled && prefix && (celeb == null || u.name.length() > celeb.name.length())) {
                celeb = u;
            }
        }
        if (celeb == null || Store.blockedEither(c.me, celeb)) {
            return fail("Celebrity not found.");
        }
        if (celeb == c.me) {
            return fail("You cannot send a request to yourself.");
        }
        if (!celeb.celebActive) {
            return fail(celeb.name + " is not taking requests right now.");
        }
        String text = message.substring(celeb.name.length()).trim().substring(1).trim();
        if (text.isEmpty()) {
            return fail("Please enter your message");
        }
        Wish w = Seed.wish(st, c.me.id, celeb.id, -1, "Quote", c.me.name, "pending", text);
        w.requestDate = LocalDate.now().toString();
        st.notify(celeb, c.me.id, "user", c.me.id, c.me.pic, "", c.me.name + " sent you a wish request");
        return ok("Your request has been sent to " + celeb.name + ".", "data", obj("wish_id", w.id));
    }

    // ---- notifications

    private static JSONObject notificationItem(Notification n) {
        return obj("notification_id", n.id, "entity_id", n.entityId, "user_id", n.userId, "entity_type", n.entityType,
                "entity_thumbnail", n.thumbnail, "media_type", n.mediaType, "message", n.message,
                "entity_date", n.date, "is_read", n.read);
    }

    static JSONObject notifications(Call c) {
        List<Notification> mine = new ArrayList<>();
        for (Notification n : c.store.notifications) {
            if (n.toId.equals(c.me.id)) {
                mine.add(0, n);
            }
        }
        mine.sort(Comparator.comparing((Notification n) -> n.date).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (Notification n : mine) {
            list.add(notificationItem(n));
        }
        return ok("Notifications", "data", Json.page(list, c.num("skip", 0), c.num("limit", 300)));
    }

    static JSONObject readNotification(Call c) {
        for (Notification n : c.store.notifications) {
            if (n.id.equals(c.var("notification_id")) && n.toId.equals(c.me.id)) {
                n.read = true;
                return ok("Notification read", "data", notificationItem(n));
            }
        }
        return fail("Notification not found.");
    }

    // ---- celebrities

    static JSONObject celebs(Call c) {
        Store st = c.store;
        List<User> list = new ArrayList<>();
        for (User u : st.users.values()) {
            if (u.enrolled && !Store.blockedEither(c.me, u)) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingInt((User u) -> -st.fans(u)).thenComparing(u -> u.name));
        List<JSONObject> items = new ArrayList<>();
        for (User u : list) {
            items.add(obj("user_id", u.id, "name", u.name, "user_profile_pic", u.pic, "is_verified_tick", u.tick,
                    "categories", st.categoryNames(u), "price", u.price, "is_active", u.celebActive));
        }
        return ok("Celebrities", "data", Json.page(items, c.num("skip", 0), c.num("limit", 100)));
    }

    private static Store.Charity charity(Store st, String id) {
        for (Store.Charity ch : st.charities) {
            if (ch.id.equals(id)) {
                return ch;
            }
        }
        return null;
    }

    /** For a user who is not enrolled: no "price", is_active false, an empty charity. */
    static JSONObject celebProfile(Call c) {
        Store st = c.store;
        User u = st.user(c.var("user_id"));
        if (u == null || !u.verified) {
            return fail("User not found.");
        }
        if (u != c.me && u.blocked.contains(c.me.id)) {
            return fail("This profile is not available.");
        }
        JSONObject profile = obj("user_id", u.id, "name", u.name, "user_profile_pic", u.pic,
                "categories", st.categoryNames(u), "profile_detail", u.enrolled ? u.celebDetail : u.about,
                "sample_video", u.enrolled ? u.sampleVideo : "", "banner_image", u.enrolled ? u.banner : "",
                "is_active", u.enrolled && u.celebActive, "is_enrolled", u.enrolled,
                "charity_id", u.charityId, "donation", u.donation);
        if (u.enrolled) {
            Json.put(profile, "price", u.price);
        }
        Store.Charity ch = u.enrolled ? charity(st, u.charityId) : null;
        JSONObject charity = obj("charity_id", ch == null ? "0" : ch.id, "name", ch == null ? "" : ch.name,
                "icon", ch == null ? "" : ch.icon, "donation", ch == null ? "0" : u.donation);
        return ok("Celebrity profile", "data", obj("profile_detail", profile, "chairity_detail", charity));
    }

    static JSONObject charities(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Store.Charity ch : c.store.charities) {
            list.add(obj("charity_id", ch.id, "charity_name", ch.name, "charity_icon", ch.icon));
        }
        return ok("Charities", "data", Json.array(list));
    }

    static JSONObject updateCeleb(Call c) {
        User me = c.me;
        String price = c.str("price"), charityId = c.str("charity_id");
        if (price.isEmpty()) {
            return fail("Please enter price.");
        }
        if (!price.matches("\\d+")) {
            return fail("Please enter a valid price.");
        }
        if (charityId.isEmpty()) {
            charityId = "0";
        }
        if (!charityId.equals("0") && charity(c.store, charityId) == null) {
            return fail("Charity not found.");
        }
        boolean first = !me.enrolled;
        me.enrolled = true;
        me.celebActive = true;
        me.price = price;
        me.charityId = charityId;
        me.donation = charityId.equals("0") || c.str("donation").isEmpty() ? "0" : c.str("donation");
        if (me.banner.isEmpty()) {
            me.banner = Store.MEDIA + "banner_" + me.id + ".jpg";
        }
        if (me.celebDetail.isEmpty()) {
            me.celebDetail = "<p>" + (me.about.isEmpty() ? me.name : me.about) + "</p>";
        }
        return ok(first ? "You are now enrolled as a celebrity." : "Celebrity profile updated successfully");
    }

    // ---- wish requests

    /** Days left: until the event date when there is one, else 7 days to answer from the request date. */
    private static int remainingDays(Wish w) {
        LocalDate today = LocalDate.now();
        long days = w.eventDate.isEmpty()
                ? 7 - ChronoUnit.DAYS.between(LocalDate.parse(w.requestDate), today)
                : ChronoUnit.DAYS.between(today, LocalDate.parse(w.eventDate));
        return (int) Math.max(0, days);
    }

    private static List<Wish> wishes(Store st, boolean asCeleb, User me) {
        List<Wish> list = new ArrayList<>();
        for (Wish w : st.wishes) {
            if ((asCeleb ? w.celebId : w.fromId).equals(me.id)) {
                list.add(0, w);
            }
        }
        return list;
    }

    static JSONObject celebRequests(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Wish w : wishes(c.store, true, c.me)) {
            User u = c.store.user(w.fromId);
            list.add(obj("user_id", Integer.parseInt(u.id), "wish_id", w.id, "name", u.name,
                    "user_profile_pic", u.pic, "request_date", w.requestDate, "event_date", w.eventDate,
                    "event_type", w.eventType, "wish_to", w.wishTo, "status", w.status, "message", w.message,
                    "remaining_days", remainingDays(w), "description", w.description));
        }
        return ok("Requests", "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }

    static JSONObject userRequests(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Wish w : wishes(c.store, false, c.me)) {
            User u = c.store.user(w.celebId);
            list.add(obj("celeb_id", Integer.parseInt(u.id), "wish_id", w.id,
                    "celeb_availablity", u.celebActive ? "1" : "0", "celeb_name", u.name,
                    "celeb_profile_pic", u.pic, "request_date", w.requestDate, "event_date", w.eventDate,
                    "event_type", w.eventType, "wish_to", w.wishTo, "status", w.status, "message", w.message,
                    "remaining_days", remainingDays(w), "description", w.description));
        }
        return ok("Requests", "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }
}
