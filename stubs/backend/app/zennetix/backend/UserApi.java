/*
 * Stand-in for the Zennetix app's backend, kept in stubs/: accounts (signup, OTP, login), profiles,
 * the follow graph, blocking, entertainer lists, countries/states/categories and the wallet.
 */
package app.zennetix.backend;

import app.zennetix.backend.BackendServer.Call;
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

final class UserApi {

    private UserApi() {
    }

    static void register(BackendServer s) {
        s.open("user/signup", UserApi::signup);
        s.open("user/login", UserApi::login);
        s.open("user/verify-otp", UserApi::verifyOtp);
        s.get("user/get-user-basic-information/{account_type}/{user_id}", UserApi::basicInformation);
        s.get("user/get-user-profile/{account_type}/{user_id}", UserApi::profile);
        s.get("user/get-fan-following-count/{account_type}", UserApi::fanFollowingCount);
        s.get("user/get-all-fans/{account_type}/{skip}/{limit}", UserApi::fans);
        s.get("user/get-all-following/{account_type}/{skip}/{limit}", UserApi::following);
        s.post("user/follow-unfollow-user", UserApi::followToggle);
        s.get("user/get-all-users/{account_type}/{skip}/{limit}", UserApi::allUsers);
        s.get("user/get-all-filtered-users/{category}/{country}/{state}/{skip}/{limit}", UserApi::filteredUsers);
        s.get("user/get-countries", UserApi::countries);
        s.get("user/get-states/{country_id}", UserApi::states);
        s.get("user/get-selected-categories/{account_type}", UserApi::selectedCategories);
        s.get("user/get-selected-user-categories/{account_type}", UserApi::selectedCategories);
        s.post("user/update-profile", UserApi::updateProfile);
        s.post("user/block-unblock-user", UserApi::blockToggle);
        s.post("user/get-user-id", UserApi::userId);
        s.get("user/get-wallet-history/{account_type}", UserApi::walletHistory);
    }

    // ---- accounts

    static JSONObject signup(Call c) {
        Store st = c.store;
        String name = c.str("name"), phone = c.str("identification"), password = c.str("password");
        if (name.isEmpty()) {
            return fail("Please enter name");
        }
        if (!phone.matches("\\d{10}")) {
            return fail("Please enter a valid phone number.");
        }
        if (password.isEmpty()) {
            return fail("Please enter password");
        }
        User u = st.userByPhone(phone);
        if (u != null && u.verified) {
            c.status = 409;
            return fail("This number is already registered with us. Please login.");
        }
        if (u == null) {
            u = new User();
            u.id = st.nextId("user");
            u.phone = phone;
            st.users.put(u.id, u);
        }
        // An unverified sign-up is simply replaced (new name, password and OTP).
        u.name = name;
        u.password = password;
        if (c.str("country_code").equals("IN")) {
            u.country = "India";
            u.countryId = String.valueOf(Seed.INDIA);
        }
        u.otp = st.newOtp();
        System.out.println("OTP for " + phone + ": " + u.otp);
        return ok("An OTP has been sent to " + phone + ".", "data", obj("identification", phone));
    }

    static JSONObject login(Call c) {
        User u = c.store.userByPhone(c.str("identification"));
        if (u == null || !u.password.equals(c.str("password"))) {
            return fail("Invalid phone number or password.");
        }
        if (!u.verified) {
            System.out.println("OTP for " + u.phone + ": " + u.otp);
            return fail("Please verify your phone number with the OTP sent to you.");
        }
        return loggedIn(c.store, u, "Login successful");
    }

    static JSONObject verifyOtp(Call c) {
        User u = c.store.userByPhone(c.str("identification"));
        if (u == null || u.otp == null || !u.otp.equals(c.str("otp"))) {
            return fail("Invalid OTP.");
        }
        u.verified = true;
        u.otp = null;
        return loggedIn(c.store, u, "Phone number verified");
    }

    private static JSONObject loggedIn(Store st, User u, String message) {
        return ok(message, "token", st.newToken(u), "data", Store.session(u));
    }

    // ---- profiles

    static JSONObject basicInformation(Call c) {
        User u = c.store.user(c.var("user_id"));
        if (u == null || !u.verified) {
            return fail("User not found.");
        }
        if (u != c.me && u.blocked.contains(c.me.id)) {
            return fail("This profile is not available.");
        }
        JSONObject info = obj("user_id", u.id, "name", u.name, "username", u.username, "about", u.about,
                "bio", u.bio, "categories", c.store.categoryNames(u), "state", u.state, "country", u.country,
                "country_id", u.countryId, "dob", u.dob, "email", u.email, "contact", u.phone,
                "user_profile_pic", u.pic, "is_verified_tick", u.tick);
        return ok("User information", "total_following", String.valueOf(u.following.size()),
                "total_fans", String.valueOf(c.store.fans(u)), "data", new JSONArray().put(info));
    }

    static JSONObject profile(Call c) {
        Store st = c.store;
        User u = st.user(c.var("user_id"));
        if (u == null || !u.verified) {
            return fail("User not found.");
        }
        if (u != c.me && u.blocked.contains(c.me.id)) {
            return fail("This profile is not available.");
        }
        boolean blocked = c.me.blocked.contains(u.id);
        List<JSONObject> images = new ArrayList<>(), videos = new ArrayList<>(), audios = new ArrayList<>();
        List<Post> own = new ArrayList<>();
        for (Post p : st.posts) {
            if (p.userId.equals(u.id) && p.original == null && !blocked) {
                own.add(p);
            }
        }
        own.sort(Store.NEWEST);
        for (Post p : own) {
            switch (p.type) {
                case "IMAGE" -> images.add(Store.gridItem(p));
                case "VIDEO", "YOUTUBE" -> videos.add(Store.gridItem(p));
                case "AUDIO", "MP3" -> audios.add(Store.gridItem(p));
                default -> {
                }
            }
        }
        return ok("User profile", "data", obj("user_id", u.id, "name", u.name, "username", u.username,
                "user_profile_pic", u.pic, "about", u.about, "categories", st.categoryNames(u),
                "is_verified_tick", u.tick, "is_following", Store.follows(c.me, u), "is_blocked", blocked,
                "total_fans", String.valueOf(st.fans(u)), "total_following", String.valueOf(u.following.size()),
                "already_enrolled", u.enrolled, "images", images, "videos", videos, "audios", audios));
    }

    // ---- follow graph

    static JSONObject fanFollowingCount(Call c) {
        return ok("Counts", "total_fans", String.valueOf(c.store.fans(c.me)),
                "total_following", String.valueOf(c.me.following.size()));
    }

    static JSONObject fans(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (User u : c.store.users.values()) {
            if (u.following.contains(c.me.id) && !Store.blockedEither(c.me, u)) {
                list.add(c.store.userItem(u, c.me));
            }
        }
        return ok("Fans", "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }

    static JSONObject following(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : c.me.following) {
            User u = c.store.user(id);
            if (u != null && !Store.blockedEither(c.me, u)) {
                list.add(c.store.userItem(u, c.me));
            }
        }
        return ok("Following", "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }

    static JSONObject followToggle(Call c) {
        Store st = c.store;
        User u = st.user(c.str("user_id"));
        if (u == null || !u.verified) {
            return fail("User not found.");
        }
        if (u == c.me) {
            return fail("You cannot follow yourself.");
        }
        if (Store.blockedEither(c.me, u)) {
            return fail("You cannot follow this user.");
        }
        boolean now = !c.me.following.remove(u.id);
        if (now) {
            c.me.following.add(u.id);
            st.notify(u, c.me.id, "user", c.me.id, c.me.pic, "", c.me.name + " started following you");
        }
        return ok(now ? "You are now following " + u.name : "You unfollowed " + u.name,
                "is_following", now, "followers", String.valueOf(st.fans(u)),
                "total_following", String.valueOf(c.me.following.size()));
    }

    static JSONObject blockToggle(Call c) {
        User u = c.store.user(c.str("user_id"));
        if (u == null) {
            return fail("User not found.");
        }
        if (u == c.me) {
            return fail("You cannot block yourself.");
        }
        boolean now = !c.me.blocked.remove(u.id);
        if (now) {
            // Blocking ends the follow relation both ways.
            c.me.blocked.add(u.id);
            c.me.following.remove(u.id);
            u.following.remove(c.me.id);
        }
        return ok(now ? u.name + " has been blocked." : u.name + " has been unblocked.", "is_blocked", now);
    }

    static JSONObject userId(Call c) {
        String name = c.str("user_name").replace("@", "");
        User u = c.store.userByUsername(name);
        if (u == null || !u.verified) {
            c.status = 400;
            return fail("User not found!");
        }
        return ok("User found", "user_id", u.id);
    }

    // ---- entertainer lists

    private static List<User> byFans(Store st, List<User> list) {
        list.sort(Comparator.comparingInt((User u) -> -st.fans(u)).thenComparing(u -> u.name));
        return list;
    }

    static JSONObject allUsers(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (User u : byFans(c.store, c.store.people(c.me))) {
            list.add(c.store.userItem(u, c.me));
        }
        return ok("Entertainers", "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }

    /** Category, country and state are names; "null" or "" means any. */
    static JSONObject filteredUsers(Call c) {
        String category = c.var("category"), country = c.var("country"), state = c.var("state");
        List<JSONObject> list = new ArrayList<>();
        for (User u : byFans(c.store, c.store.people(c.me))) {
            boolean hasCategory = false;
            for (int id : u.categories) {
                Store.Category cat = c.store.category(id);
                hasCategory |= cat != null && cat.name.equalsIgnoreCase(category);
            }
            if ((any(category) || hasCategory) && (any(country) || u.country.equalsIgnoreCase(country))
                    && (any(state) || u.state.equalsIgnoreCase(state))) {
                list.add(c.store.userItem(u, c.me));
            }
        }
        return ok("Entertainers", "data", Json.page(list, c.num("skip", 0), c.num("limit", 100)));
    }

    private static boolean any(String v) {
        return v.isEmpty() || v.equalsIgnoreCase("null");
    }

    // ---- places and categories

    static JSONObject countries(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < c.store.countries.size(); i++) {
            list.add(obj("country_id", String.valueOf(i), "country_name", c.store.countries.get(i)));
        }
        return ok("Countries", "data", Json.array(list));
    }

    static JSONObject states(Call c) {
        int id = c.num("country_id", -1);
        if (id < 0 || id >= c.store.countries.size()) {
            return fail("Country not found.");
        }
        List<JSONObject> list = new ArrayList<>();
        for (String s : c.store.states.get(c.store.countries.get(id))) {
            list.add(obj("state_name", s));
        }
        return ok("States", "data", Json.array(list));
    }

    static JSONObject selectedCategories(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Store.Category cat : c.store.categories) {
            list.add(obj("category_id", cat.id, "category_name", cat.name, "category_icon", cat.icon,
                    "is_selected", c.me.categories.contains(cat.id)));
        }
        return ok("Categories", "data", Json.array(list));
    }

    // ---- profile update (partial: only the keys sent change)

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    static JSONObject updateProfile(Call c) {
        Store st = c.store;
        User me = c.me;
        String username = c.str("user_name");
        if (!username.isEmpty()) {
            if (!username.matches("[A-Za-z0-9._-]+")) {
                return fail("A username may only hold letters, digits, '.', '_' and '-'.");
            }
            User other = st.userByUsername(username);
            if (other != null && other != me) {
                c.status = 409;
                return fail("Username already taken! Try different one.");
            }
        }
        if (c.has("name") && c.str("name").isEmpty()) {
            return fail("Please enter name");
        }
        User samePhone = st.userByPhone(c.str("contact"));
        if (samePhone != null && samePhone != me) {
            return fail("This number is already registered with another account.");
        }
        if (c.has("country") && !c.str("country").isEmpty()) {
            int index = indexOfIgnoreCase(st.countries, c.str("country"));
            if (index < 0) {
                return fail("Country not found.");
            }
            me.country = st.countries.get(index);
            me.countryId = String.valueOf(index);
        }
        if (!username.isEmpty()) {
            me.username = username;
        }
        if (c.has("name")) {
            me.name = c.str("name");
        }
        if (c.has("email")) {
            me.email = c.str("email");
        }
        if (c.has("contact") && !c.str("contact").isEmpty()) {
            me.phone = c.str("contact");
        }
        if (c.has("dob")) {
            me.dob = c.str("dob");
        }
        if (c.has("about")) {
            me.about = c.str("about");
        }
        if (c.has("bio")) {
            me.bio = c.str("bio");
        }
        if (c.has("state")) {
            me.state = c.str("state");
        }
        if (c.has("account_type") && !c.str("account_type").isEmpty()) {
            me.accountType = c.str("account_type");
        }
        if (c.has("categories")) {
            me.categories.clear();
            Matcher m = NUMBER.matcher(c.str("categories"));
            while (m.find()) {
                int id = Integer.parseInt(m.group());
                if (st.category(id) != null && !me.categories.contains(id)) {
                    me.categories.add(id);
                }
            }
        }
        return ok("Profile updated successfully", "data", Store.session(me));
    }

    private static int indexOfIgnoreCase(List<String> list, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toLowerCase(Locale.ROOT).equals(value.toLowerCase(Locale.ROOT))) {
                return i;
            }
        }
        return -1;
    }

    // ---- wallet

    static JSONObject walletHistory(Call c) {
        List<Store.WalletEntry> entries = new ArrayList<>();
        for (Store.WalletEntry w : c.store.wallet) {
            if (w.userId.equals(c.me.id)) {
                entries.add(w);
            }
        }
        entries.sort(Comparator.comparing((Store.WalletEntry w) -> w.createdAt).reversed());
        List<JSONObject> list = new ArrayList<>();
        for (Store.WalletEntry w : entries) {
            list.add(obj("id", w.id, "perticulers", w.particulars, "action", w.action, "amount", w.amount,
                    "expiry_date", w.expiry, "created_at", w.createdAt));
        }
        return ok("Wallet history", "data", Json.array(list));
    }
}
