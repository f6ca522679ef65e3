/*
 * Stand-in for the Zennetix app's backend, kept in stubs/: the seed data every fresh store starts
 * with (demo user, entertainers, posts of every type, ads, events, workshops, opportunities,
 * charities, categories, blogs, creative corner, wallet, wishes, notifications, countries).
 */
package app.zennetix.backend;

import app.zennetix.backend.Store.Ad;
import app.zennetix.backend.Store.Comment;
import app.zennetix.backend.Store.Post;
import app.zennetix.backend.Store.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Seed {

    static final String DEMO_PHONE = "9876543210";
    static final String DEMO_PASSWORD = "demo1234";
    static final String M = Store.MEDIA;

    private Seed() {
    }

    static void fill(Store s) {
        geography(s);
        categories(s);
        users(s);
        posts(s);
        places(s);
        extras(s);
        ads(s);
        notifications(s);
    }

    // ---- countries and states

    private static final String[] COUNTRIES = {
        "Afghanistan", "Albania", "Algeria", "Andorra", "Angola", "Argentina", "Armenia", "Australia", "Austria",
        "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus", "Belgium", "Belize", "Benin",
        "Bhutan", "Bolivia", "Bosnia and Herzegovina", "Botswana", "Brazil", "Brunei", "Bulgaria", "Burkina Faso",
        "Burundi", "Cambodia", "Cameroon", "Canada", "Chad", "Chile", "China", "Colombia", "Costa Rica", "Croatia",
        "Cuba", "Cyprus", "Czech Republic", "Denmark", "Djibouti", "Dominican Republic", "Ecuador", "Egypt",
        "El Salvador", "Estonia", "Ethiopia", "Fiji", "Finland", "France", "Gabon", "Gambia", "Georgia", "Germany",
        "Ghana", "Greece", "Guatemala", "Guinea", "Guyana", "Haiti", "Honduras", "Hungary", "Iceland", "Indonesia",
        "Iran", "Iraq", "Ireland", "Israel", "Italy", "Jamaica", "Japan", "Jordan", "Kazakhstan", "Kenya", "Kuwait",
        "Kyrgyzstan", "Laos", "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Lithuania", "Luxembourg",
        "Madagascar", "Malawi", "Malaysia", "Maldives", "Mali", "Malta", "Mauritius", "Mexico", "Moldova", "Monaco",
        "Mongolia", "Montenegro", "Morocco", "Mozambique", "Myanmar", "Namibia", "Nepal", "Netherlands",
        "New Zealand", "Nicaragua", "Niger", "Nigeria", "North Macedonia", "Norway", "Oman", "Pakistan", "Panama",
        "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "Qatar", "Romania", "Russia", "Rwanda",
        "Saudi Arabia", "Senegal", "Serbia", "Singapore", "Slovakia", "Slovenia", "Somalia", "South Africa",
        "South Korea", "Spain", "Sri Lanka", "Sudan", "Sweden", "Switzerland", "Syria", "Taiwan", "Tanzania",
        "Thailand", "Tunisia", "Turkey", "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom",
        "United States", "Uruguay", "Uzbekistan", "Venezuela", "Vietnam", "Yemen", "Zambia", "Zimbabwe"
    };

    static final int INDIA = 99;

    private static void geography(Store s) {
        s.countries.addAll(Arrays.asList(COUNTRIES));
        s.countries.add(INDIA, "India"); // the app falls back to index 99 when no country is saved
        for (String c : s.countries) {
            List<String> list = new ArrayList<>();
            for (int i = 1; i <= 10; i++) {
                list.add(c + " Region " + i);
            }
            s.states.put(c, list);
        }
        s.states.put("India", Arrays.asList("Andhra Pradesh", "Arunachal Pradesh", "Assam", "Bihar", "Chhattisgarh",
                "Delhi", "Goa", "Gujarat", "Haryana", "Himachal Pradesh", "Jharkhand", "Karnataka", "Kerala",
                "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha", "Punjab",
                "Rajasthan", "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand",
                "West Bengal"));
        s.states.put("United States", Arrays.asList("California", "Florida", "Georgia", "Illinois", "Massachusetts",
                "Nevada", "New York", "Tennessee", "Texas", "Washington"));
        s.states.put("Australia", Arrays.asList("New South Wales", "Queensland", "South Australia", "Tasmania",
                "Victoria", "Western Australia"));
    }

    private static void categories(Store s) {
        String[] names = {"Actor", "Singer", "Dancer", "Comedian", "Musician", "Model", "Writer", "Director",
            "Photographer", "Anchor"};
        for (String n : names) {
            Store.Category c = new Store.Category();
            c.id = s.categories.size() + 1;
            c.name = n;
            c.icon = M + "category_" + n.toLowerCase() + ".png";
            s.categories.add(c);
        }
    }

    // ---- people

    private static User user(Store s, String phone, String name, String username, String country, String state,
                             boolean tick, String about, Integer... categories) {
        User u = new User();
        u.id = s.nextId("user");
        u.phone = phone;
        u.password = DEMO_PASSWORD;
        u.name = name;
        u.username = username;
        u.email = username.isEmpty() ? "" : username.replace('.', '_') + "@zennetix.example";
        u.pic = M + "user_" + u.id + ".jpg";
        u.country = country;
        u.countryId = String.valueOf(s.countries.indexOf(country));
        u.state = state;
        u.tick = tick;
        u.verified = true;
        u.about = about;
        u.categories.addAll(Arrays.asList(categories));
        s.users.put(u.id, u);
        return u;
    }

    private static void celeb(User u, String price, String charityId, String donation, boolean active, boolean video) {
        u.enrolled = true;
        u.celebActive = active;
        u.price = price;
        u.charityId = charityId;
        u.donation = donation;
        u.banner = M + "banner_" + u.id + ".jpg";
        u.sampleVideo = video ? M + "sample_" + u.id + ".mp4" : "";
        u.celebDetail = "<p><b>" + u.name + "</b> records personal video wishes.</p><p>" + u.about + "</p>";
    }

    private static void follow(Store s, String who, String... ids) {
        s.user(who).following.addAll(Arrays.asList(ids));
    }

    private static void users(Store s) {
        User demo = user(s, DEMO_PHONE, "Demo User", "demo", "India", "Kerala", false,
                "Film lover and weekend guitarist.", 5, 8);
        demo.email = "demo@zennetix.example";
        demo.dob = "1995-06-15";
        demo.bio = "https://www.example.com/name/demo-user";
        user(s, "9000000002", "Aarav Mehta", "aaravmehta", "India", "Maharashtra", true,
                "Actor in Hindi and Marathi cinema.", 1);
        user(s, "9000000003", "Priya Nair", "priyasings", "India", "Kerala", true,
                "Playback singer from Kochi.", 2);
        user(s, "9000000004", "Rohan Das", "rohandance", "India", "West Bengal", false,
                "Contemporary and Kathak dancer.", 3);
        user(s, "9000000005", "Meera Iyer", "meeralaughs", "India", "Tamil Nadu", true,
                "Stand-up comedian. Tamil and English sets.", 4);
        user(s, "9000000006", "Kabir Vasan", "kabirbeats", "India", "Punjab", false,
                "Music producer and dhol player.", 5);
        user(s, "9000000007", "Ananya Rao", "ananyamodel", "India", "Karnataka", false,
                "Fashion and commercial model.", 6);
        user(s, "9000000008", "Vikram Shah", "vikramwrites", "India", "Gujarat", false,
                "Screenwriter and poet.", 7);
        user(s, "9000000009", "Sara Thomas", "saradirects", "India", "Kerala", true,
                "Director of short films and music videos.", 8, 1);
        user(s, "9000000010", "Lucas Miller", "lucasmiller", "United States", "California", true,
                "Actor and session guitarist in LA.", 1, 5);
        user(s, "9000000011", "Emma Thornbury", "emmathornbury", "United States", "New York", false,
                "Jazz singer.", 2);
        user(s, "9000000012", "Arjun Pillai", "arjunfilms", "India", "Goa", false,
                "Indie filmmaker.", 8, 9);
        user(s, "9000000013", "Neha Kapadne", "", "India", "Delhi", false, "", 3);
        celeb(s.user("2"), "5000", "1", "10%", true, true);
        celeb(s.user("3"), "0", "0", "0", true, false);
        celeb(s.user("5"), "3000", "2", "25%", true, true);
        celeb(s.user("6"), "2500", "3", "50%", false, false);
        celeb(s.user("10"), "8000", "0", "0", true, true);
        follow(s, "1", "2", "3", "4", "5", "9", "10");
        follow(s, "2", "1", "3", "9", "10");
        follow(s, "3", "2", "5", "6", "11");
        follow(s, "4", "1", "2", "3");
        follow(s, "5", "2", "3", "8");
        follow(s, "6", "1", "3", "11");
        follow(s, "7", "1", "2", "4");
        follow(s, "8", "1", "5", "9");
        follow(s, "9", "2", "3", "12");
        follow(s, "10", "2", "11");
        follow(s, "11", "3", "10");
        follow(s, "12", "9", "2");
    }

    // ---- posts

    private static Post post(Store s, String userId, String type, String title, String description, int hoursAgo) {
        Post p = s.addPost(s.user(userId), type, title, description, "", "", Store.hoursAgo(hoursAgo));
        String n = "post_" + p.id;
        switch (type) {
            case "IMAGE" -> p.url = p.thumbnail = M + n + ".jpg";
            case "VIDEO" -> {
                p.url = M + n + ".mp4";
                p.thumbnail = M + n + ".png";
            }
            case "MP3" -> {
                p.url = M + n + ".mp3";
                p.thumbnail = M + n + ".png";
            }
            case "AUDIO" -> {
                p.url = "https://audio.example.com/zennetix/demo-track";
                p.thumbnail = M + n + ".png";
            }
            default -> {
            }
        }
        return p;
    }

    private static Post youtube(Store s, String userId, String title, String description, String ytId, int hoursAgo) {
        Post p = s.addPost(s.user(userId), "YOUTUBE", title, description, "https://video.example.com/watch?v=" + ytId,
                M + "yt_" + ytId + ".png", Store.hoursAgo(hoursAgo));
        p.categoryId = 8;
        return p;
    }

    private static void likes(Post p, String... userIds) {
        p.likes.addAll(Arrays.asList(userIds));
    }

    private static Comment comment(Store s, Post p, String userId, String text, String reply) {
        Comment c = new Comment();
        c.id = s.nextId("comment");
        c.userId = userId;
        c.text = text;
        c.date = Store.now();
        c.reply = reply;
        p.comments.add(c);
        return c;
    }

    private static Post reshare(Store s, String userId, Post original, int hoursAgo) {
        Post r = s.addPost(s.user(userId), original.type, original.title, original.description, original.url,
                original.thumbnail, Store.hoursAgo(hoursAgo));
        r.original = original;
        return r;
    }

    private static void posts(Store s) {
        Post p1 = post(s, "1", "TEXT", "", "Hello Zennetix! Excited to meet so many artists here. #zennetix #hello", 70);
        Post p2 = post(s, "1", "IMAGE", "Rehearsal day", "Behind the scenes at our band rehearsal #bts #music", 50);
        youtube(s, "1", "My first cover", "Trying my hand at an acoustic cover #music #cover", "cover01", 30);
        Post p4 = post(s, "2", "VIDEO", "Scene 42", "A scene from my upcoming film with @saradirects #acting #film", 65);
        Post p5 = post(s, "2", "IMAGE", "First look", "First look poster of Monsoon Letters #film #firstlook", 40);
        post(s, "2", "IMAGE", "Wrap party", "That's a wrap on Monsoon Letters #film", 9);
        youtube(s, "2", "Monsoon Letters trailer", "The official trailer is out! #film #trailer", "trailer02", 20);
        Post p7 = post(s, "3", "AUDIO", "Neela Raave", "My new single is live on SoundCloud #music #kerala", 60);
        Post p8 = post(s, "3", "MP3", "Acoustic evening", "An acoustic cover from last night #music #acoustic", 26);
        Post p9 = post(s, "4", "VIDEO", "Kathak fusion", "Kathak meets contemporary #dance #kathak", 55);
        post(s, "4", "IMAGE", "Studio", "New studio, new energy #dance", 15);
        Post p11 = post(s, "5", "TEXT", "", "Why do we say 'I am on my way' when we have not even left the bed? #comedy", 45);
        post(s, "5", "VIDEO", "Open mic", "Ten minutes from my Chennai open mic #comedy #standup", 12);
        Post p13 = post(s, "6", "MP3", "Dhol beat 3", "Free beat for dancers, use it! #music #beats", 35);
        post(s, "6", "AUDIO", "Punjab nights", "Mixtape for the weekend #music #beats", 8);
        Post p15 = post(s, "7", "IMAGE", "Monsoon shoot", "Monsoon collection shoot #fashion #model", 33);
        post(s, "8", "TEXT", "", "Rain writes poems on the window; I only copy them. #poetry #writing", 28);
        Post p17 = youtube(s, "9", "Paper Boats", "My short film Paper Boats, shot in Alleppey #film #shortfilm", "paperboats03", 48);
        post(s, "9", "IMAGE", "On set", "Day 3 on set #film #bts", 6);
        post(s, "10", "VIDEO", "Sunset session", "Sunset guitar session in Venice Beach #music", 22);
        post(s, "11", "MP3", "Blue in green", "Late night jazz #music #jazz", 18);
        post(s, "12", "IMAGE", "Goa locations", "Scouting locations in Goa #film #travel", 4);
        Post p22 = post(s, "1", "TEXT", "", "Who is coming to the Kochi Music Festival? @priyasings is performing! #music", 3);
        reshare(s, "1", p7, 2);
        reshare(s, "2", p17, 5);

        likes(p1, "2", "4", "7");
        likes(p2, "2", "3", "6", "8");
        likes(p4, "1", "3", "5", "9", "10", "12");
        likes(p5, "1", "9", "12", "7");
        likes(p7, "1", "2", "5", "6", "11", "9", "10");
        likes(p8, "2", "6");
        likes(p9, "1", "3", "7");
        likes(p11, "1", "2", "3", "8", "9");
        likes(p13, "3", "4");
        likes(p15, "2", "4");
        likes(p17, "1", "2", "3", "12");
        likes(p22, "3");

        comment(s, p1, "2", "Welcome aboard!", "Thank you Aarav!");
        comment(s, p1, "4", "Great to see you here.", null);
        comment(s, p2, "3", "Looks like fun. Which song? #music", null);
        comment(s, p4, "1", "Can't wait for this film!", "Thanks a lot!");
        comment(s, p4, "9", "Proud of this scene.", null);
        comment(s, p7, "1", "On repeat all day.", "That means so much!");
        comment(s, p7, "6", "Let's collaborate @priyasings", null);
        comment(s, p11, "2", "Too real.", null);
        comment(s, p17, "3", "Beautiful frames.", "Thank you Priya!");
        comment(s, p9, "7", "Stunning footwork.", null);
    }

    // ---- events, workshops, opportunities

    private static Store.Event event(Store s, String userId, String title, String description, int startIn, int days,
                                     String address, String status, String price) {
        Store.Event e = new Store.Event();
        e.id = s.nextId("event");
        e.userId = userId;
        e.title = title;
        e.description = description;
        e.startDate = LocalDate.now().plusDays(startIn).toString();
        e.endDate = LocalDate.now().plusDays(startIn + days).toString();
        e.startTime = "18:00";
        e.endTime = "22:00";
        e.image = M + "event_" + e.id + ".jpg";
        e.address = address;
        e.status = status;
        e.paid = !price.equals("0");
        e.price = price;
        e.createdAt = Store.hoursAgo(24 * 3 + startIn);
        s.events.add(e);
        return e;
    }

    private static void workshop(Store s, String title, String description, int startIn, boolean active) {
        Store.Workshop w = new Store.Workshop();
        w.id = s.nextId("workshop");
        w.title = title;
        w.description = description;
        w.thumbnail = M + "workshop_" + w.id + ".jpg";
        w.startDate = LocalDate.now().plusDays(startIn).toString();
        w.endDate = LocalDate.now().plusDays(startIn + 2).toString();
        w.startTime = "10:00";
        w.endTime = "16:00";
        w.active = active;
        s.workshops.add(w);
    }

    private static void opportunity(Store s, String title, String description, String address, String category,
                                    String postedBy, int daysAgo) {
        Store.Opportunity o = new Store.Opportunity();
        o.id = s.nextId("opportunity");
        o.title = title;
        o.description = description;
        o.image = M + "opportunity_" + o.id + ".jpg";
        o.address = address;
        o.category = category;
        o.postedBy = postedBy;
        o.postDate = LocalDate.now().minusDays(daysAgo).toString();
        s.opportunities.add(o);
    }

    private static void places(Store s) {
        event(s, "3", "Kochi Music Festival", "Three days of live music by the backwaters #music", 10, 2,
                "Marine Drive, Kochi, Kerala", "approved", "499");
        event(s, "5", "Chennai Comedy Night", "An evening of stand-up with Meera Iyer and friends", 5, 0,
                "Music Academy, Chennai", "approved", "299");
        event(s, "4", "Kolkata Dance Championship", "Open dance battle, all styles welcome", 20, 1,
                "Netaji Indoor Stadium, Kolkata", "approved", "0");
        event(s, "1", "Demo Open Mic", "Open mic for singers and poets", 7, 0, "Fort Kochi, Kerala", "approved", "0");
        event(s, "1", "Demo Photo Walk", "A photo walk through Fort Kochi", 14, 0, "Fort Kochi, Kerala", "pending", "150");
        event(s, "1", "Demo Film Screening", "Screening of student short films", 3, 0, "Ernakulam, Kerala", "rejected", "0");
        event(s, "9", "Short Film Screening", "Screening of Paper Boats and Q&A", -30, 0, "Alleppey, Kerala", "approved", "0");
        workshop(s, "Acting Masterclass", "Two-day acting masterclass with Aarav Mehta", 12, true);
        workshop(s, "Vocal Training Basics", "Breathing, pitch and practice routines with Priya Nair", 6, true);
        workshop(s, "Film Editing Lab", "Hands-on editing for short films", 40, false);
        opportunity(s, "Lead actor for a web series", "Casting a male lead, 25-32, fluent in Malayalam.",
                "Kochi, Kerala", "Actor", "Sara Thomas", 2);
        opportunity(s, "Backing vocalists", "Two backing vocalists for a studio album.", "Mumbai, Maharashtra",
                "Singer", "Zennetix Studios", 5);
        opportunity(s, "Dancers for a music video", "Six contemporary dancers for a two-day shoot.", "Goa",
                "Dancer", "Arjun Pillai", 1);
        opportunity(s, "Stand-up opening act", "Opening act for a comedy tour, 10 minutes.", "Bengaluru, Karnataka",
                "Comedian", "Meera Iyer", 7);
    }

    // ---- charities, blogs, creative corner, wallet, wishes

    private static void extras(Store s) {
        String[] charities = {"Bright Steps Trust", "Little Lanterns Fund", "Open Hands Society"};
        for (String n : charities) {
            Store.Charity c = new Store.Charity();
            c.id = String.valueOf(s.charities.size() + 1);
            c.name = n;
            c.icon = M + "charity_" + c.id + ".png";
            s.charities.add(c);
        }
        blog(s, "How to build your fan base", "Five habits of artists who grow steadily.",
                "Post regularly, reply to comments, collaborate, share behind-the-scenes moments and keep your profile complete. Fans follow stories, not just work.", "Zennetix Team", 1);
        blog(s, "Auditions: a checklist", "What to carry and how to prepare.",
                "Carry printed headshots, a short monologue you know well and water. Arrive early, read the brief twice and be kind to everyone in the room.", "Sara Thomas", 4);
        blog(s, "Home recording on a budget", "A decent vocal chain for under 20,000 rupees.",
                "A dynamic microphone, a simple audio interface, closed headphones and a quiet room with blankets go a long way. Spend on the room before the gear.", "Priya Nair", 9);
        blog(s, "Celebrity wishes explained", "How paid wishes and charity donations work.",
                "Fans request a personal video wish; celebrities set a price and may donate a share to a charity of their choice.", "Zennetix Team", 15);
        String[] creative = {"Photography", "Painting", "Poetry", "Short Video", "Sculpture"}; // the last has no work yet
        for (String n : creative) {
            s.creativeCategories.put(String.valueOf(s.creativeCategories.size() + 1), n);
        }
        creative(s, "1", "7", "Golden hour", "image", 12);
        creative(s, "1", "12", "Goa streets", "image", 4);
        creative(s, "2", "8", "Monsoon in ink", "image", 7);
        creative(s, "3", "8", "Window rain", "image", 9);
        creative(s, "4", "4", "Thirty-second kathak", "video", 21);
        creative(s, "4", "9", "Teaser cut", "video", 15);
        wallet(s, "1", "Welcome bonus", "credit", "500", 1);
        wallet(s, "1", "Celebrity wish request to Aarav Mehta", "debit", "200", 6);
        wallet(s, "1", "Premium plan (3 months)", "credit", "1000", 10);
        wallet(s, "1", "Event ticket: Kochi Music Festival", "debit", "499", 12);
        wish(s, "1", "2", 10, "Birthday", "Anna", "accepted", "Please wish my sister Anna a happy birthday!");
        wish(s, "1", "5", 4, "Anniversary", "Mom and Dad", "pending", "A funny anniversary wish for my parents.");
        wish(s, "4", "2", 15, "Graduation", "Rohan", "pending", "Congratulate my friend on graduating.");
        wish(s, "7", "2", 2, "Birthday", "Ananya", "declined", "A birthday shout-out please.");
        wish(s, "8", "10", 20, "Wedding", "Vikram and Asha", "pending", "A wedding wish in English.");
    }

    private static void blog(Store s, String title, String teaser, String body, String author, int daysAgo) {
        Store.Blog b = new Store.Blog();
        b.id = s.next("blog");
        b.title = title;
        b.teaser = teaser;
        b.body = body;
        b.author = author;
        b.authorImage = M + "author_" + b.id + ".png";
        b.image = M + "blog_" + b.id + ".jpg";
        b.createdAt = LocalDate.now().minusDays(daysAgo).toString();
        s.blogs.add(b);
    }

    private static void creative(Store s, String categoryId, String userId, String description, String type, int likes) {
        Store.CreativeMedia m = new Store.CreativeMedia();
        m.id = s.next("creative");
        m.categoryId = categoryId;
        m.userId = userId;
        m.name = "creative_" + m.id + (type.equals("video") ? ".mp4" : ".jpg");
        m.type = type;
        m.url = M + m.name;
        m.description = description;
        m.likes = likes;
        m.shares = likes / 3;
        m.comments = likes / 4;
        m.createdAt = Store.hoursAgo(24 * m.id);
        s.creativeMedia.add(m);
    }

    private static void wallet(Store s, String userId, String particulars, String action, String amount, int daysAgo) {
        Store.WalletEntry w = new Store.WalletEntry();
        w.id = s.next("wallet");
        w.userId = userId;
        w.particulars = particulars;
        w.action = action;
        w.amount = amount;
        w.createdAt = LocalDate.now().minusDays(daysAgo).toString();
        w.expiry = action.equals("credit") ? LocalDate.now().minusDays(daysAgo).plusYears(1).toString() : "";
        s.wallet.add(w);
    }

    static Store.Wish wish(Store s, String fromId, String celebId, int eventIn, String eventType, String wishTo,
                           String status, String message) {
        Store.Wish w = new Store.Wish();
        w.id = s.next("wish");
        w.fromId = fromId;
        w.celebId = celebId;
        w.requestDate = LocalDate.now().minusDays(2).toString();
        w.eventDate = eventIn < 0 ? "" : LocalDate.now().plusDays(eventIn).toString();
        w.eventType = eventType;
        w.wishTo = wishTo;
        w.status = status;
        w.message = message;
        w.description = message;
        s.wishes.add(w);
        return w;
    }

    // ---- ads: one app link per redirect type, one web ad, one invite ad

    private static void ad(Store s, String postType, String title, String description, String redirect, String redirectId) {
        Ad a = new Ad();
        a.id = s.nextId("ad");
        a.postType = postType;
        a.title = title;
        a.description = description;
        a.sponsor = "Sponsored";
        a.media = M + "ad_" + a.id + (postType.equals("AD_VIDEO") ? ".mp4" : ".jpg");
        a.link = "https://app.example/ads/" + a.id;
        a.appLink = !redirect.isEmpty();
        a.redirect = redirect;
        a.redirectId = redirectId;
        s.ads.add(a);
    }

    private static void ads(Store s) {
        ad(s, "AD_IMAGE", "Kochi Music Festival", "Tickets are selling fast.", "EVENT", "1");
        ad(s, "AD_IMAGE", "Acting Masterclass", "Learn from Aarav Mehta.", "WORKSHOP", "1");
        ad(s, "AD_IMAGE", "Casting now", "Lead actor for a web series.", "OPPORTUNITY", "1");
        ad(s, "AD_IMAGE", "Creative Corner", "Show your photos, paintings and poems.", "CREATIVE", "1");
        ad(s, "AD_IMAGE", "Meet Priya Nair", "Follow for new music every week.", "PROFILE", "3");
        ad(s, "AD_IMAGE", "Go Premium", "Wallet credits and more.", "PREMIUM", "0");
        ad(s, "AD_IMAGE", "Build your fan base", "Read on the Zennetix blog.", "BLOG", "1");
        ad(s, "AD_IMAGE", "Book an artist", "Artists for your next event.", "BOOKING", "2");
        ad(s, "AD_IMAGE", "Talk to us", "Questions? Write to the team.", "CONTACT", "0");
        ad(s, "AD_VIDEO", "Stage lights sale", "LED stage lights at half price.", "", "");
        Ad video = s.ads.get(s.ads.size() - 1);
        video.link = "https://app.example/ads/1";
        ad(s, "AD_IMAGE", "Invite your friends", "Bring your crew to Zennetix.", "", "");
        Ad invite = s.ads.get(s.ads.size() - 1);
        invite.invite = 1;
    }

    // ---- notifications for the demo user, one per entity type

    private static void notifications(Store s) {
        User demo = s.user("1");
        Post own = s.post("2");
        Post followed = s.post("4");
        s.notify(demo, "2", "user", "2", s.user("2").pic, "", "Aarav Mehta started following you");
        s.notify(demo, "1", "post", own.id, own.thumbnail, own.type, "Priya Nair liked your post");
        s.notify(demo, "2", "new_post", followed.id, followed.thumbnail, followed.type, "Aarav Mehta uploaded a new post");
        s.notify(demo, "1", "comment", "1", "", "TEXT", "Aarav Mehta commented on your post");
        s.notify(demo, "3", "event", "1", M + "event_1.jpg", "", "Kochi Music Festival starts soon");
        s.notify(demo, "1", "invite", "0", "", "", "Invite your friends to Zennetix");
        for (Store.Notification n : s.notifications) {
            n.date = Store.hoursAgo(30 - Integer.parseInt(n.id) * 4);
        }
    }
}
