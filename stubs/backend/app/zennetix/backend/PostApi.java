/*
 * Stand-in for the Zennetix app's backend, kept in stubs/: feeds (timeline, trending), single
 * posts, likes, comments and replies, reshares, reports, YouTube-link posts, hashtags, search and
 * search suggestions.
 */
package app.zennetix.backend;

import app.zennetix.backend.BackendServer.Call;
import app.zennetix.backend.Store.Comment;
import app.zennetix.backend.Store.Post;
import app.zennetix.backend.Store.User;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static app.zennetix.backend.Json.fail;
import static app.zennetix.backend.Json.obj;
import static app.zennetix.backend.Json.ok;

final class PostApi {

    private static final Pattern YOUTUBE_ID = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed/)[^#&?]*");

    private PostApi() {
    }

    static void register(BackendServer s) {
        s.get("post/timeline/{account_type}/{skip}/{limit}", PostApi::timeline);
        s.get("post/trending/{account_type}/{skip}/{limit}", PostApi::trending);
        s.get("post/get-post-by-id/{post_id}", PostApi::postById);
        s.get("post/get-post-likes/{post_id}/{skip}/{limit}", PostApi::likes);
        s.post("post/like-unlike-post", PostApi::likeToggle);
        s.post("post/edit-post", PostApi::editPost);
        s.post("post/delete-post", PostApi::deletePost);
        s.post("post/reshare-post", PostApi::reshare);
        s.post("post/report-post-issue", PostApi::report);
        s.post("post/create-post-v2", PostApi::createPost);
        s.get("post/get-post-by-hashtag/{hashtag}/{account_type}", PostApi::hashtag);
        s.get("post/get-post-comments/{post_id}/{skip}/{limit}", PostApi::comments);
        s.post("post/comment-on-post", PostApi::addComment);
        s.post("post/reply-on-comment", PostApi::reply);
        s.post("post/edit-comment", PostApi::editComment);
        s.post("post/delete-comment", PostApi::deleteComment);
        s.post("search/search-by-type", PostApi::search);
        s.post("search/search-by-username", PostApi::searchUsername);
        s.get("search/get-suggestions/{account_type}", PostApi::suggestions);
    }

    // ---- feeds

    /** One ad after every 2 posts, cycling through the ads. */
    private static List<JSONObject> withAds(Store st, List<JSONObject> posts) {
        List<JSONObject> out = new ArrayList<>();
        int ad = 0;
        for (int i = 0; i < posts.size(); i++) {
            out.add(posts.get(i));
            if ((i + 1) % 2 == 0 && !st.ads.isEmpty()) {
                out.add(Store.adItem(st.ads.get(ad++ % st.ads.size())));
            }
        }
        return out;
    }

    /** Posts of people I follow and my own, reposts included, newest first. */
    static JSONObject timeline(Call c) {
        List<JSONObject> items = new ArrayList<>();
        for (Post p : c.store.visiblePosts(c.me)) {
            if (p.userId.equals(c.me.id) || c.me.following.contains(p.userId)) {
                items.add(c.store.feedItem(p, c.me));
            }
        }
        return ok("Timeline", "data", Json.page(withAds(c.store, items), c.num("skip", 0), c.num("limit", 100)));
    }

    private static List<Post> popular(Store st, User me) {
        List<Post> list = new ArrayList<>();
        for (Post p : st.visiblePosts(me)) {
            if (p.original == null) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt((Post p) -> -p.likes.size()).thenComparingInt(p -> -p.comments.size()));
        return list;
    }

    static JSONObject trending(Call c) {
        List<JSONObject> items = new ArrayList<>();
        for (Post p : popular(c.store, c.me)) {
            items.add(c.store.feedItem(p, c.me));
        }
        return ok("Trending", "data", Json.page(withAds(c.store, items), c.num("skip", 0), c.num("limit", 100)));
    }

    // ---- single post

    private static Post visiblePost(Call c, String id) {
        Post p = c.store.post(id);
        return p != null && c.store.visible(p, c.me) ? p : null;
    }

    static JSONObject postById(Call c) {
        Store st = c.store;
        Post p = visiblePost(c, c.var("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        String owner = p.original == null ? p.userId : p.original.userId;
        List<JSONObject> gallery = new ArrayList<>();
        for (Post q : st.visiblePosts(c.me)) {
            if (q.userId.equals(owner) && q.original == null && q.type.equals("IMAGE")) {
                gallery.add(obj("post_id", q.id, "post_thumbnail", q.thumbnail, "index", gallery.size()));
            }
        }
        List<JSONObject> suggested = new ArrayList<>();
        for (Post q : popular(st, c.me)) {
            if (q != p && q != p.original && (q.type.equals("VIDEO") || q.type.equals("YOUTUBE")) && suggested.size() < 10) {
                suggested.add(st.feedItem(q, c.me));
            }
        }
        return ok("Post details", "data", new JSONArray().put(st.feedItem(p, c.me)),
                "gallery", gallery, "suggested", suggested);
    }

    static JSONObject likes(Call c) {
        Post p = visiblePost(c, c.var("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        List<JSONObject> list = new ArrayList<>();
        for (String id : p.likes) {
            User u = c.store.user(id);
            list.add(0, obj("user_id", u.id, "user_name", u.name, "username", u.username,
                    "is_verified_tick", u.tick, "user_profile_pic", u.pic));
        }
        return ok("Likes", "post_like_count", String.valueOf(p.likes.size()),
                "data", Json.page(list, c.num("skip", 0), c.num("limit", 500)));
    }

    /** Toggle; status 201 = now liked, 200 = now unliked. */
    static JSONObject likeToggle(Call c) {
        Post p = visiblePost(c, c.str("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        boolean liked = !p.likes.remove(c.me.id);
        if (liked) {
            p.likes.add(c.me.id);
            c.store.notifyPost(p, c.me, "post", "liked your post");
        }
        return ok(liked ? "Post liked" : "Post unliked", "status", liked ? 201 : 200, "is_liked", liked,
                "post_like_count", String.valueOf(p.likes.size()));
    }

    private static Post ownPost(Call c, String id) {
        Post p = c.store.post(id);
        return p != null && p.userId.equals(c.me.id) ? p : null;
    }

    static JSONObject editPost(Call c) {
        Post p = c.store.post(c.str("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        if (ownPost(c, p.id) == null) {
            return fail("You can only edit your own posts.");
        }
        if (!c.str("title").isEmpty()) {
            p.title = c.str("title");
        }
        if (c.has("description")) {
            p.description = c.str("description");
        }
        return ok("Post updated successfully", "data", c.store.feedItem(p, c.me));
    }

    static JSONObject deletePost(Call c) {
        Store st = c.store;
        Post p = st.post(c.str("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        if (ownPost(c, p.id) == null) {
            return fail("You can only delete your own posts.");
        }
        st.posts.removeIf(q -> q == p || q.original == p);
        st.notifications.removeIf(n -> n.entityId.equals(p.id) && !n.mediaType.isEmpty());
        return ok("Post deleted successfully");
    }

    static JSONObject reshare(Call c) {
        Store st = c.store;
        Post p = visiblePost(c, c.str("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        Post orig = p.original == null ? p : p.original;
        if (orig.userId.equals(c.me.id)) {
            return fail("You cannot reshare your own post.");
        }
        for (Post q : st.posts) {
            if (q.original == orig && q.userId.equals(c.me.id)) {
                return fail("You have already shared this post.");
            }
        }
        Post r = st.addPost(c.me, orig.type, orig.title, orig.description, orig.url, orig.thumbnail, Store.now());
        r.original = orig;
        r.categoryId = orig.categoryId;
        st.notifyPost(orig, c.me, "post", "shared your post");
        return ok("Post shared on your network", "data", obj("post_id", r.id));
    }

    static JSONObject report(Call c) {
        Post p = c.store.post(c.str("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        if (c.str("issue").isEmpty()) {
            return fail("Please type your issue.");
        }
        Store.Message m = new Store.Message();
        m.userId = c.me.id;
        m.type = "report";
        m.subject = p.id;
        m.text = c.str("issue");
        m.date = Store.now();
        c.store.reports.add(m);
        System.out.println("Report on post " + p.id + " by " + c.me.name + ": " + m.text);
        return ok("Thank you for reporting. Our team will review this post.");
    }

    static JSONObject createPost(Call c) {
        String type = c.str("media_type").toUpperCase(Locale.ROOT);
        String url = c.str("media_url"), description = c.str("description");
        String thumbnail;
        switch (type) {
            case "YOUTUBE" -> {
                if (url.isEmpty()) {
                    return fail("You haven't entered any link.");
                }
                String id = c.str("media_unique_name");
                if (id.isEmpty() || id.equals("error")) {
                    Matcher m = YOUTUBE_ID.matcher(url);
                    id = m.find() ? m.group() : "";
                }
                if (!url.matches(".*(youtube|youtu.be).*") || id.isEmpty()) {
                    return fail("You haven't entered a correct YouTube Link.");
                }
                thumbnail = Store.MEDIA + "yt_" + id + ".png";
            }
            case "TEXT" -> {
                if (description.isEmpty()) {
                    return fail("Please write something to post.");
                }
                thumbnail = "";
            }
            case "IMAGE", "VIDEO", "AUDIO", "MP3" -> {
                if (url.isEmpty()) {
                    return fail("Please choose a file to upload.");
                }
                thumbnail = type.equals("IMAGE") ? url : Store.MEDIA + "thumb_" + type.toLowerCase(Locale.ROOT) + ".png";
            }
            default -> {
                return fail("Unsupported media type.");
            }
        }
        Post p = c.store.addPost(c.me, type, c.str("title"), description, url, thumbnail, Store.now());
        p.categoryId = c.body.optInt("categories", 0);
        return ok("Post uploaded successfully", "data", obj("post_id", p.id));
    }

    // ---- hashtags

    static JSONObject hashtag(Call c) {
        String tag = c.var("hashtag").replace("#", "").toLowerCase(Locale.ROOT);
        List<JSONObject> uploads = new ArrayList<>();
        String thumbnail = "";
        for (Post p : c.store.visiblePosts(c.me)) {
            if (p.original == null && !p.type.equals("TEXT") && Store.hashtags(p.description).contains(tag)) {
                uploads.add(Store.gridItem(p));
                if (thumbnail.isEmpty()) {
                    thumbnail = p.thumbnail;
                }
            }
        }
        return ok("Hashtag posts", "data", obj("hashtag_basic", obj("hashtag_name", "#" + tag,
                "hashtag_count", String.valueOf(uploads.size()),
                "hashtag_thumbnail", thumbnail.isEmpty() ? Store.MEDIA + "hashtag.png" : thumbnail),
                "uploads", uploads));
    }

    // ---- comments

    private static JSONObject commentItem(Store st, Post p, Comment cm) {
        User u = st.user(cm.userId);
        JSONObject o = obj("comment_id", cm.id, "comment_date", cm.date, "user_id", u.id, "user_name", u.name,
                "username", u.username, "user_profile_pic", u.pic, "is_verified_tick", u.tick,
                "description", cm.text, "is_replied", cm.reply != null);
        if (cm.reply != null) {
            User owner = st.user(p.userId);
            Json.put(o, "comment_reply", obj("post_owner_profile_pic", owner.pic, "reply", cm.reply,
                    "post_owner_name", owner.name));
        }
        return o;
    }

    static JSONObject comments(Call c) {
        Post p = visiblePost(c, c.var("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Comment cm : p.comments) {
            list.add(commentItem(c.store, p, cm));
        }
        return ok("Comments", "post_comment_count", String.valueOf(p.comments.size()),
                "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }

    static JSONObject addComment(Call c) {
        Post p = visiblePost(c, c.str("post_id"));
        if (p == null) {
            return fail("Post not found.");
        }
        if (c.str("description").isEmpty()) {
            return fail("Please enter comment");
        }
        Comment cm = new Comment();
        cm.id = c.store.nextId("comment");
        cm.userId = c.me.id;
        cm.text = c.str("description");
        cm.date = Store.now();
        p.comments.add(cm);
        c.store.notifyPost(p, c.me, "comment", "commented on your post");
        return ok("Comment added", "data", commentItem(c.store, p, cm),
                "post_comment_count", String.valueOf(p.comments.size()));
    }

    static JSONObject reply(Call c) {
        Store st = c.store;
        Comment cm = st.comment(c.str("comment_id"));
        if (cm == null) {
            return fail("Comment not found.");
        }
        Post p = st.postOf(cm);
        if (!p.userId.equals(c.me.id)) {
            return fail("Only the post owner can reply to comments.");
        }
        if (cm.reply != null) {
            return fail("This comment already has a reply.");
        }
        if (c.str("reply").isEmpty()) {
            return fail("Please enter your reply.");
        }
        cm.reply = c.str("reply");
        User commenter = st.user(cm.userId);
        if (!commenter.id.equals(c.me.id)) {
            st.notify(commenter, p.userId, "comment", p.id, p.thumbnail, p.type, c.me.name + " replied to your comment");
        }
        return ok("Reply added", "data", commentItem(st, p, cm));
    }

    static JSONObject editComment(Call c) {
        Comment cm = c.store.comment(c.str("comment_id"));
        if (cm == null) {
            return fail("Comment not found.");
        }
        if (!cm.userId.equals(c.me.id)) {
            return fail("You can only edit your own comments.");
        }
        if (c.str("description").isEmpty()) {
            return fail("Please enter comment");
        }
        cm.text = c.str("description");
        return ok("Comment updated", "data", commentItem(c.store, c.store.postOf(cm), cm));
    }

    static JSONObject deleteComment(Call c) {
        Comment cm = c.store.comment(c.str("comment_id"));
        if (cm == null) {
            return fail("Comment not found.");
        }
        Post p = c.store.postOf(cm);
        if (!cm.userId.equals(c.me.id) && !p.userId.equals(c.me.id)) {
            return fail("You can only delete your own comments.");
        }
        p.comments.remove(cm);
        return ok("Comment deleted", "post_comment_count", String.valueOf(p.comments.size()));
    }

    // ---- search

    private static boolean contains(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q);
    }

    static JSONObject search(Call c) {
        Store st = c.store;
        String q = c.str("search_text").toLowerCase(Locale.ROOT);
        String type = c.str("search_type").toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return fail("Please enter something to search.");
        }
        int skip = Math.max(0, c.body.optInt("skip", 0));
        int limit = Math.max(0, c.body.optInt("limit", type.equals("all") ? 20 : 100));
        List<JSONObject> users = new ArrayList<>(), posts = new ArrayList<>(), events = new ArrayList<>();
        for (User u : st.people(c.me)) {
            if (contains(u.name, q) || contains(u.username, q)) {
                users.add(st.userItem(u, c.me));
            }
        }
        for (Post p : st.visiblePosts(c.me)) {
            if (p.original == null && !p.type.equals("TEXT") && (contains(p.title, q) || contains(p.description, q))) {
                posts.add(st.feedItem(p, c.me));
            }
        }
        for (Store.Event e : st.events) {
            if (e.status.equals("approved") && (contains(e.title, q) || contains(e.description, q))) {
                events.add(Store.eventItem(e));
            }
        }
        JSONArray u = Json.page(users, skip, limit), p = Json.page(posts, skip, limit), e = Json.page(events, skip, limit);
        return switch (type) {
            case "all" -> ok("Search results", "data", obj("users", u, "posts", p, "events", e));
            case "user" -> ok("Search results", "data", obj("users", u));
            case "post" -> ok("Search results", "data", obj("posts", new JSONArray().put(obj("uploads", p))));
            case "event" -> ok("Search results", "data", obj("events", e));
            default -> fail("Unknown search type.");
        };
    }

    /** @mention autocomplete: usernames starting with the text first, then containing it. */
    static JSONObject searchUsername(Call c) {
        String q = c.str("search_text").replace("@", "").toLowerCase(Locale.ROOT);
        List<JSONObject> starts = new ArrayList<>(), inside = new ArrayList<>();
        for (User u : c.store.people(c.me)) {
            String name = u.username.toLowerCase(Locale.ROOT);
            if (name.isEmpty()) {
                continue;
            }
            JSONObject o = obj("username", u.username, "user_id", u.id, "name", u.name, "user_profile_pic", u.pic);
            if (name.startsWith(q)) {
                starts.add(o);
            } else if (name.contains(q)) {
                inside.add(o);
            }
        }
        starts.addAll(inside);
        return ok("Users", "data", Json.page(starts, 0, 20));
    }

    static JSONObject suggestions(Call c) {
        Store st = c.store;
        List<User> people = st.people(c.me);
        people.removeIf(u -> c.me.following.contains(u.id));
        people.sort(Comparator.comparingInt((User u) -> -st.fans(u)).thenComparing(u -> u.name));
        List<JSONObject> users = new ArrayList<>(), posts = new ArrayList<>();
        for (User u : people) {
            users.add(st.userItem(u, c.me));
        }
        for (Post p : popular(st, c.me)) {
            posts.add(st.feedItem(p, c.me));
        }
        return ok("Suggestions", "data", obj("users", Json.page(users, 0, 10), "posts", Json.page(posts, 0, 10)));
    }
}
