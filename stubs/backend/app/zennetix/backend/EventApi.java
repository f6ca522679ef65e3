/*
 * Stand-in for the Zennetix app's backend, kept in stubs/: events (active list, create, history,
 * detail), workshops, opportunities and applications, blogs and the creative corner.
 */
package app.zennetix.backend;

import app.zennetix.backend.BackendServer.Call;
import app.zennetix.backend.Store.Event;
import app.zennetix.backend.Store.Opportunity;
import app.zennetix.backend.Store.Workshop;
import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static app.zennetix.backend.Json.fail;
import static app.zennetix.backend.Json.obj;
import static app.zennetix.backend.Json.ok;

final class EventApi {

    private EventApi() {
    }

    static void register(BackendServer s) {
        s.get("event/get-active-events-workshop/{account_type}/{skip}/{limit}", EventApi::activeEventsWorkshops);
        s.post("event/create-event", EventApi::createEvent);
        s.get("event/get-events-history/{account_type}/{skip}/{limit}", EventApi::history);
        s.get("event/get-event-detail/{event_id}", EventApi::eventDetail);
        s.get("event/get-opportunities/{account_type}/{skip}/{limit}", EventApi::opportunities);
        s.get("event/get-opportunity-detail/{opportunity_id}", EventApi::opportunityDetail);
        s.post("event/opportunity-apply", EventApi::apply);
        s.get("workshop/get-workshops/{skip}/{limit}", EventApi::workshops);
        s.get("workshop/get-workshop-detail/{workshop_id}", EventApi::workshopDetail);
        s.get("blog/get-blogs/{skip}/{limit}", EventApi::blogs);
        s.get("blog/get-blog-by-id/{id}", EventApi::blog);
        s.get("creative/get-categories", EventApi::creativeCategories);
        s.get("creative/get-media/{category_id}", EventApi::creativeMedia);
    }

    // ---- events and workshops

    /** Approved events that have not ended (soonest first), then every workshop; is_active is "1"/"0". */
    static JSONObject activeEventsWorkshops(Call c) {
        String today = LocalDate.now().toString();
        List<Event> events = new ArrayList<>();
        for (Event e : c.store.events) {
            if (e.status.equals("approved") && e.endDate.compareTo(today) >= 0) {
                events.add(e);
            }
        }
        events.sort(Comparator.comparing(e -> e.startDate));
        List<JSONObject> list = new ArrayList<>();
        for (Event e : events) {
            list.add(obj("id", e.id, "title", e.title, "description", e.description, "start_date", e.startDate,
                    "end_date", e.endDate, "start_time", e.startTime, "end_time", e.endTime, "image", e.image,
                    "is_active", "1", "type", "event"));
        }
        for (Workshop w : c.store.workshops) {
            list.add(obj("id", w.id, "title", w.title, "description", w.description, "start_date", w.startDate,
                    "end_date", w.endDate, "start_time", w.startTime, "end_time", w.endTime, "image", w.thumbnail,
                    "is_active", w.active ? "1" : "0", "type", "workshop"));
        }
        return ok("Events and workshops", "data", Json.page(list, c.num("skip", 0), c.num("limit", 30)));
    }

    static JSONObject createEvent(Call c) {
        String title = c.str("title"), description = c.str("description");
        String start = c.str("start_date"), end = c.str("end_date"), image = c.str("media_unique_name");
        if (title.isEmpty()) {
            return fail("Enter title");
        }
        if (description.isEmpty()) {
            return fail("Enter description");
        }
        if (start.isEmpty()) {
            return fail("Enter start date");
        }
        if (end.isEmpty()) {
            return fail("Enter end date");
        }
        try {
            if (LocalDate.parse(end).isBefore(LocalDate.parse(start))) {
                return fail("The end date cannot be before the start date.");
            }
        } catch (DateTimeParseException e) {
            return fail("Dates must be in the form yyyy-MM-dd.");
        }
        if (image.isEmpty()) {
            return fail("Please select an image");
        }
        boolean paid = c.body.optInt("is_paid", 0) == 1;
        int fee = c.body.optInt("entry_fee", 0);
        if (paid && fee <= 0) {
            return fail("Please enter price");
        }
        Event e = new Event();
        e.id = c.store.nextId("event");
        e.userId = c.me.id;
        e.title = title;
        e.description = description;
        e.startDate = start;
        e.endDate = end;
        e.startTime = c.str("start_time").isEmpty() ? "0" : c.str("start_time");
        e.endTime = c.str("end_time").isEmpty() ? "0" : c.str("end_time");
        e.image = Store.MEDIA + image;
        e.address = c.str("address");
        e.status = "pending";
        e.paid = paid;
        e.price = String.valueOf(paid ? fee : 0);
        e.createdAt = Store.now();
        c.store.events.add(e);
        return ok("We are reviewing your event and we will publish it after approval.", "data", Store.eventItem(e));
    }

    /** My events of every status, newest first. */
    static JSONObject history(Call c) {
        List<Event> mine = new ArrayList<>();
        for (Event e : c.store.events) {
            if (c.me.id.equals(e.userId)) {
                mine.add(e);
            }
        }
        mine.sort(Comparator.comparing((Event e) -> e.createdAt).thenComparingInt(e -> Integer.parseInt(e.id)).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (Event e : mine) {
            list.add(Store.eventItem(e));
        }
        return ok("Event history", "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }

    static JSONObject eventDetail(Call c) {
        Event e = c.store.event(c.var("event_id"));
        if (e == null) {
            return fail("Event not found.");
        }
        return ok("Event details", "data", new JSONArray().put(Store.eventItem(e)));
    }

    private static JSONObject workshopItem(Workshop w) {
        return obj("workshop_id", w.id, "workshop_title", w.title, "workshop_description", w.description,
                "workshop_thumbnail", w.thumbnail, "is_active", w.active, "start_date", w.startDate,
                "end_date", w.endDate, "start_time", w.startTime, "end_time", w.endTime);
    }

    static JSONObject workshops(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Workshop w : c.store.workshops) {
            list.add(workshopItem(w));
        }
        return ok("Workshops", "data", Json.page(list, c.num("skip", 0), c.num("limit", 30)));
    }

    static JSONObject workshopDetail(Call c) {
        for (Workshop w : c.store.workshops) {
            if (w.id.equals(c.var("workshop_id"))) {
                return ok("Workshop details", "data", new JSONArray().put(workshopItem(w)));
            }
        }
        return fail("Workshop not found.");
    }

    // ---- opportunities

    private static Opportunity opportunity(Store st, String id) {
        for (Opportunity o : st.opportunities) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    static JSONObject opportunities(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Opportunity o : c.store.opportunities) {
            list.add(obj("opportunity_id", o.id, "title", o.title, "description", o.description,
                    "opportunity_image", o.image, "post_date", o.postDate, "address", o.address,
                    "category", o.category, "posted_by", o.postedBy));
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.optString("post_date")).reversed());
        return ok("Opportunities", "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }

    static JSONObject opportunityDetail(Call c) {
        Opportunity o = opportunity(c.store, c.var("opportunity_id"));
        if (o == null) {
            return fail("Opportunity not found.");
        }
        return ok("Opportunity details", "data", new JSONArray().put(obj("opportunity_id", o.id, "image", o.image,
                "title", o.title, "description", o.description, "category", o.category, "address", o.address,
                "post_date", o.postDate, "posted_by", o.postedBy,
                "is_participated", o.applicants.containsKey(c.me.id))));
    }

    static JSONObject apply(Call c) {
        Opportunity o = opportunity(c.store, c.str("opportunity_id"));
        if (o == null) {
            return fail("Opportunity not found.");
        }
        if (o.applicants.containsKey(c.me.id)) {
            return fail("You have already applied.");
        }
        String email = c.has("email") ? c.str("email") : c.me.email;
        String contact = c.has("contact") ? c.str("contact") : c.me.phone;
        if (email.isEmpty()) {
            return fail("Please enter your email address");
        }
        if (contact.isEmpty()) {
            return fail("Please enter your phone number");
        }
        o.applicants.put(c.me.id, obj("name", c.has("name") ? c.str("name") : c.me.name, "email", email,
                "contact", contact, "applied_at", Store.now()));
        return ok("Your application has been registered successfully!");
    }

    // ---- blogs

    static JSONObject blogs(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Store.Blog b : c.store.blogs) {
            list.add(obj("id", b.id, "title", b.title, "teaser", b.teaser, "created_at", b.createdAt,
                    "author", b.author, "author_image", b.authorImage, "media_type", "image",
                    "href", "https://app.example/blog/" + b.id, "image", b.image));
        }
        return ok("Blogs", "data", Json.page(list, c.num("skip", 0), c.num("limit", 20)));
    }

    static JSONObject blog(Call c) {
        for (Store.Blog b : c.store.blogs) {
            if (String.valueOf(b.id).equals(c.var("id"))) {
                return ok("Blog", "data", obj("id", b.id, "title", b.title, "image", b.image, "author", b.author,
                        "author_image", b.authorImage, "created_at", b.createdAt, "body", b.body));
            }
        }
        return fail("Blog not found.");
    }

    // ---- creative corner

    static JSONObject creativeCategories(Call c) {
        List<JSONObject> list = new ArrayList<>();
        c.store.creativeCategories.forEach((id, name) -> list.add(obj("id", id, "name", name)));
        return ok("Creative categories", "data", Json.array(list));
    }

    /** camelCase keys as ConversionHelper.getImagesList reads them; fanStatus = 1 when I follow the uploader. */
    static JSONObject creativeMedia(Call c) {
        Store st = c.store;
        String category = c.var("category_id");
        if (!st.creativeCategories.containsKey(category)) {
            return fail("Category not found.");
        }
        List<JSONObject> images = new ArrayList<>();
        for (Store.CreativeMedia m : st.creativeMedia) {
            Store.User u = st.user(m.userId);
            if (!m.categoryId.equals(category) || Store.blockedEither(c.me, u)) {
                continue;
            }
            images.add(obj("userName", u.name, "profilePicturePath", u.pic, "mediaName", m.name,
                    "mediaType", m.type, "mediaUrl", m.url, "mediaId", m.id, "status", 1, "talent_media_id", m.id,
                    "createdAt", m.createdAt, "description", m.description,
                    "mediaPublicid", m.name.substring(0, m.name.lastIndexOf('.')),
                    "user_id", Integer.parseInt(u.id), "likeStatus", 0, "fan_count", m.likes,
                    "fanStatus", Store.follows(c.me, u) ? 1 : 0, "shareStatus", 0, "shareCount", m.shares,
                    "commentCount", m.comments));
        }
        return ok("Creative media", "data", obj("images", images));
    }
}
