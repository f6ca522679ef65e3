/*
 * Feeds each ConversionHelper parser JSON written with single quotes and compares the resulting
 * models, serialized by Gson, with expected objects. The expected text also fixes each field's
 * Java type: a quoted value must come out as a String and a bare number as a number, since Gson
 * primitives of different kinds are unequal. Only the fields named in an expected object are
 * checked, so absence is tested separately through tree(...).has, which relies on Gson leaving out
 * null fields. The last four tests pin rules every parser shares: where a list stops, what an
 * absent key does, which containers yield nothing, and how the two event shapes differ.
 */
package app.zennetix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * Each parser turns two entries shaped as the backend sends them into models; the models' values
 * are read back through Gson (fields named after the properties). Then the contract's rules.
 */
public class ConversionHelperTest {

    /**
     * Swapping every single quote for a double quote keeps the fixtures free of escapes, so no
     * fixture value may contain an apostrophe.
     */
    private static JSONObject obj(String json) throws Exception {
        return new JSONObject(json.replace('\'', '"'));
    }

    /**
     * The same quote swap, for parsers that take a bare array instead of an answer.
     */
    private static JSONArray arr(String json) throws Exception {
        return new JSONArray(json.replace('\'', '"'));
    }

    /** The response envelope with these entries as its "data" array. */
    private static JSONObject data(String entries) throws Exception {
        // Wraps the entries in an answer envelope whose error flag is false; parsers that take the
        // whole answer read the data array from it.
        return obj("{'error':false,'message':'','data':[" + entries + "]}");
    }

    /** Every field named in expected holds that value, entry by entry. */
    private static void assertModels(String expected, List<?> models) {
        // The expected text uses single quotes like the fixtures and must be an array of objects,
        // one per model, in list order.
        JsonArray want = JsonParser.parseString(expected.replace('\'', '"')).getAsJsonArray();
        JsonArray got = new Gson().toJsonTree(models).getAsJsonArray();
        // Counts must match first; the failure message prints the whole serialized list, so an
        // extra or a missing model shows at once.
        assertEquals(got.toString(), want.size(), got.size());
        for (int i = 0; i < want.size(); i++) {
            // Fields the model has but the expected object omits are ignored; a field the model
            // left null is missing from Gson's output, so naming it here fails with null against
            // the wanted value.
            for (Map.Entry<String, JsonElement> field : want.get(i).getAsJsonObject().entrySet()) {
                // JsonPrimitive equality separates kinds: an expected '3' fails against a
                // serialized int 3, while an expected 11 matches a serialized int 11.
                assertEquals("entry " + i + " " + field.getKey(), field.getValue(),
                        got.get(i).getAsJsonObject().get(field.getKey()));
            }
        }
    }

    /**
     * The model's Gson tree, used where a test checks that a field is absent or reads one value
     * directly.
     */
    private static JsonObject tree(Object model) {
        return new Gson().toJsonTree(model).getAsJsonObject();
    }

    /**
     * A post and an ad pass through one parser into one list. Numbers become Strings where the
     * model holds text (post_id 11 gives "11", type_id 4 gives "4"); the string 'true' in
     * is_following becomes boolean true and the string '0' in is_invite becomes int 0; keys are
     * renamed, such as owner_name to rePostName and type to redirectionType.
     */
    @Test
    public void timelineReadsPostsAndAds() throws Exception {
        assertModels("[{'postId':'11','postTitle':'Hello','postDescription':'First #tag','postType':'TEXT',"
                        + "'postThumbnail':'','postLikeCount':'3','postCommentCount':'1','liked':true,'postDate':'2 days ago',"
                        + "'userId':'5','name':'Asha Rao','userName':'asha','verified':true,'userProfilePic':'p.png',"
                        + "'following':true,'rePostName':'Ravi','repost':true,'rePostUserId':'6','originalPostId':'9'},"
                        + "{'adId':'a1','sponsoredTxt':'Sponsored','adTitle':'Ad','adDesc':'Buy','adLink':'https://x.example',"
                        + "'adMedia':'ad.mp4','isPaid':1,'isInvite':0,'appLink':true,'redirectionType':'EVENT','typeId':'4',"
                        + "'postType':'AD'}]",
                ConversionHelper.getTimeLineJsonData(data(
                        "{'post_id':11,'post_title':'Hello','post_description':'First #tag','post_type':'TEXT',"
                                + "'post_thumbnail':'','post_like_count':'3','post_comment_count':'1','is_liked':true,"
                                + "'post_date':'2 days ago','user_id':5,'user_name':'Asha Rao','username':'asha',"
                                + "'is_verified_tick':true,'user_profile_pic':'p.png','is_following':'true',"
                                + "'owner_name':'Ravi','is_reshared':true,'owner_id':'6','original_post_id':'9'},"
                                + "{'ad_id':'a1','sponser_text':'Sponsored','ad_title':'Ad','ad_description':'Buy',"
                                + "'ad_link':'https://x.example','ad_media':'ad.mp4','is_paid':1,'is_invite':'0',"
                                + "'is_app_link':true,'type':'EVENT','type_id':4,'post_type':'AD'}")));
    }

    @Test
    public void categoriesWithIcons() throws Exception {
        // category_id is read as text whether sent as 1 or '2'; the second entry has no icon,
        // which is not compared.
        assertModels("[{'categoryId':'1','categoryIcon':'a.png','categoryName':'Actor'},{'categoryId':'2','categoryName':'Singer'}]",
                ConversionHelper.getCategoriesJsonData(data("{'category_id':1,'category_icon':'a.png','category_name':'Actor'},"
                        + "{'category_id':'2','category_name':'Singer'}")));
    }

    @Test
    public void commentsWithAndWithoutReply() throws Exception {
        // The nested comment_reply object is flattened into the three reply fields and the
        // comment's description becomes commentText; the second entry, with is_replied false and
        // no reply, still parses.
        assertModels("[{'commentId':'7','commentDate':'today','userId':'5','verified':true,'replied':true,'userName':'Asha',"
                        + "'userProfilePic':'a.png','commentText':'Nice','replyPicture':'o.png','replyText':'Thanks','replyUserName':'Owner'},"
                        + "{'commentId':'8','userId':'6','replied':false,'commentText':'Wow'}]",
                ConversionHelper.getCommentsOnPost(data("{'comment_id':7,'comment_date':'today','user_id':5,'is_verified_tick':true,"
                        + "'is_replied':true,'user_name':'Asha','user_profile_pic':'a.png','description':'Nice',"
                        + "'comment_reply':{'post_owner_profile_pic':'o.png','reply':'Thanks','post_owner_name':'Owner'}},"
                        + "{'comment_id':8,'user_id':6,'is_replied':false,'description':'Wow'}")));
    }

    @Test
    public void entertainers() throws Exception {
        // about keeps its HTML markup unchanged, and followers sent as the number 0 is read as the
        // text "0".
        assertModels("[{'about':'<b>Hi</b>','categories':'Actor, Singer','userId':'5','following':true,'verified':true,"
                        + "'followers':'1.2K','name':'Asha','profilePic':'a.png'},{'userId':'6','following':false,'followers':'0'}]",
                ConversionHelper.getEntertainerList(data("{'about':'<b>Hi</b>','categories':'Actor, Singer','user_id':5,"
                        + "'is_following':true,'is_verified_tick':true,'followers':'1.2K','name':'Asha','user_profile_pic':'a.png'},"
                        + "{'user_id':6,'is_following':false,'followers':0}")));
    }

    @Test
    public void likers() throws Exception {
        // An empty profile picture stays an empty string; the second liker, without user_id, is
        // still read.
        assertModels("[{'userName':'Asha','userId':'5','verified':true,'userProfilePic':'a.png'},{'userName':'Ravi','userProfilePic':''}]",
                ConversionHelper.getLikersList(data("{'user_name':'Asha','user_id':5,'is_verified_tick':true,'user_profile_pic':'a.png'},"
                        + "{'user_name':'Ravi','user_profile_pic':''}")));
    }

    @Test
    public void wishCelebrities() throws Exception {
        // name is stored as celebName, and an empty categories value is kept as an empty string.
        assertModels("[{'userId':'5','celebName':'Asha','profilePic':'a.png','verified':true,'categories':'Actor,Singer'},"
                        + "{'userId':'6','celebName':'Ravi','categories':''}]",
                ConversionHelper.getWishesCelebList(data("{'user_id':5,'name':'Asha','user_profile_pic':'a.png',"
                        + "'is_verified_tick':true,'categories':'Actor,Singer'},{'user_id':6,'name':'Ravi','categories':''}")));
    }

    @Test
    public void blogsFromTheArrayItself() throws Exception {
        // The parser takes the array, not an envelope. blogId is an int, so the string '4' parses
        // to 4; teaser becomes body, created_at createdDate, href link and author_image
        // author_img.
        assertModels("[{'body':'Short','createdDate':'2026-01-01','blogId':3,'author':'Ed','author_img':'e.png',"
                        + "'media_type':'image','link':'https://b.example/3','image':'b.png','title':'News'},{'blogId':4,'title':'More'}]",
                ConversionHelper.getBlogsList(arr("[{'teaser':'Short','created_at':'2026-01-01','id':3,'author':'Ed',"
                        + "'author_image':'e.png','media_type':'image','href':'https://b.example/3','image':'b.png','title':'News'},"
                        + "{'id':'4','title':'More'}]")));
    }

    @Test
    public void wishRequestsForTheCelebrity() throws Exception {
        // These model fields keep snake_case names; remaining_days sent as '3' becomes int 3, and
        // user_profile_pic is stored as profile_pic.
        assertModels("[{'user_id':5,'wish_id':9,'name':'Asha','profile_pic':'a.png','request_date':'d1','event_date':'d2',"
                        + "'event_type':'Birthday','wish_to':'Mum','status':'pending','message':'Hi','remaining_days':3,"
                        + "'description':'Sing'},{'wish_id':10,'remaining_days':0}]",
                ConversionHelper.getRequestsList(data("{'user_id':5,'wish_id':9,'name':'Asha','user_profile_pic':'a.png',"
                        + "'request_date':'d1','event_date':'d2','event_type':'Birthday','wish_to':'Mum','status':'pending',"
                        + "'message':'Hi','remaining_days':'3','description':'Sing'},{'wish_id':10,'remaining_days':0}")));
    }

    @Test
    public void wishRequestsOfTheUser() throws Exception {
        // celeb_availablity, celeb_name and celeb_profile_pic lose their prefix and remaining_days
        // is stored as remaining; the second entry, without remaining_days, reads as 0.
        assertModels("[{'celeb_id':5,'availablity':'available','name':'Asha','profile_pic':'a.png','request_date':'d1',"
                        + "'event_date':'d2','event_type':'Birthday','wish_to':'Mum','status':'done','message':'Hi','remaining':2},"
                        + "{'celeb_id':6,'remaining':0}]",
                ConversionHelper.getRequestsUserList(data("{'celeb_id':5,'celeb_availablity':'available','celeb_name':'Asha',"
                        + "'celeb_profile_pic':'a.png','request_date':'d1','event_date':'d2','event_type':'Birthday',"
                        + "'wish_to':'Mum','status':'done','message':'Hi','remaining_days':2},{'celeb_id':6}")));
    }

    @Test
    public void notifications() throws Exception {
        // entity_type, entity_thumbnail and entity_date become notifType, thumbnail and date;
        // is_read sent as the string 'true' becomes boolean true.
        assertModels("[{'notifId':'1','entityId':'11','userId':'5','notifType':'post','thumbnail':'t.png','mediaType':'IMAGE',"
                        + "'message':'Asha liked your post','date':'today','read':false},{'notifId':'2','notifType':'invite','read':true}]",
                ConversionHelper.getNotificationList(data("{'notification_id':1,'entity_id':11,'user_id':5,'entity_type':'post',"
                        + "'entity_thumbnail':'t.png','media_type':'IMAGE','message':'Asha liked your post','entity_date':'today',"
                        + "'is_read':false},{'notification_id':2,'entity_type':'invite','is_read':'true'}")));
    }

    @Test
    public void charities() throws Exception {
        // charity_icon is stored as charityLogo, and an empty one stays an empty string.
        assertModels("[{'charityId':'1','charityName':'Smile','charityLogo':'s.png'},{'charityId':'2','charityName':'Care','charityLogo':''}]",
                ConversionHelper.getCharityArrayList(data("{'charity_id':1,'charity_name':'Smile','charity_icon':'s.png'},"
                        + "{'charity_id':2,'charity_name':'Care','charity_icon':''}")));
    }

    @Test
    public void creativeCategories() throws Exception {
        // Both an int and a string id come out as text.
        assertModels("[{'id':'1','name':'Painting'},{'id':'2','name':'Poetry'}]",
                ConversionHelper.getCreativeCategory(data("{'id':1,'name':'Painting'},{'id':'2','name':'Poetry'}")));
    }

    @Test
    public void imagesFromANamedArrayWithCrossedCounters() throws Exception {
        // The parser takes the answer and the name of the array inside its data object. The
        // counters cross: fan_count 12 becomes likeCount 12 and fanStatus 1 becomes fanCount 1,
        // while likeStatus keeps its name; profilePicturePath becomes profilePic, and mediaId '2'
        // parses to int 2.
        assertModels("[{'userName':'Asha','profilePic':'a.png','mediaName':'m1','mediaType':'image','mediaUrl':'u1',"
                        + "'mediaId':1,'status':1,'talentMediaId':7,'createdAt':'d','description':'Oil','mediaPublicid':'p1',"
                        + "'userId':5,'likeStatus':1,'likeCount':12,'fanCount':1,'shareStatus':0,'shareCount':4,'commentCount':2},"
                        + "{'mediaId':2,'mediaUrl':'u2'}]",
                ConversionHelper.getImagesList(obj("{'error':false,'data':{'images':[{'userName':'Asha',"
                        + "'profilePicturePath':'a.png','mediaName':'m1','mediaType':'image','mediaUrl':'u1','mediaId':1,'status':1,"
                        + "'talent_media_id':7,'createdAt':'d','description':'Oil','mediaPublicid':'p1','user_id':5,'likeStatus':1,"
                        + "'fan_count':12,'fanStatus':1,'shareStatus':0,'shareCount':4,'commentCount':2},"
                        + "{'mediaId':'2','mediaUrl':'u2'}]}}"), "images"));
    }

    @Test
    public void selectableCategories() throws Exception {
        // Here category ids are ints, so '8' parses to 8, and is_selected becomes selected.
        assertModels("[{'id':5,'name':'Actor','selected':true},{'id':8,'name':'Singer','selected':false}]",
                ConversionHelper.getCategoriesList(data("{'category_id':5,'category_name':'Actor','is_selected':true},"
                        + "{'category_id':'8','category_name':'Singer','is_selected':false}")));
    }

    @Test
    public void eventDetail() throws Exception {
        // The detail parser reads event_id and event_image; dates and times are copied as given.
        assertModels("[{'eventId':'3','title':'Gig','description':'Live','startDate':'2026-12-20','endDate':'2026-12-21',"
                        + "'startTime':'18:00','endTime':'22:00','image':'e.png'},{'eventId':'4','title':'Fair'}]",
                ConversionHelper.getEventList(data("{'event_id':3,'title':'Gig','description':'Live','start_date':'2026-12-20',"
                        + "'end_date':'2026-12-21','start_time':'18:00','end_time':'22:00','event_image':'e.png'},"
                        + "{'event_id':4,'title':'Fair'}")));
    }

    @Test
    public void activeEventsAndWorkshops() throws Exception {
        // The listing parser reads plain id and image instead; is_active sent as the number 1
        // becomes the text "1", and type is kept.
        assertModels("[{'eventId':'3','title':'Gig','description':'Live','startDate':'s','endDate':'','startTime':'0',"
                        + "'endTime':'0','image':'e.png','isActive':'1','type':'event'},{'eventId':'4','isActive':'0','type':'workshop'}]",
                ConversionHelper.getEventWorkshopList(data("{'id':3,'title':'Gig','description':'Live','start_date':'s',"
                        + "'end_date':'','start_time':'0','end_time':'0','image':'e.png','is_active':1,'type':'event'},"
                        + "{'id':4,'is_active':'0','type':'workshop'}")));
    }

    @Test
    public void suggestedUsers() throws Exception {
        // Users come from data.users of an object answer, and the sibling posts array is not read
        // here; name becomes userName and followers 10 becomes "10".
        assertModels("[{'userId':'5','userName':'Asha','profilePic':'a.png','verified':true,'followers':'10',"
                        + "'categories':'Actor','about':'Hi'},{'userId':'6','userName':'Ravi'}]",
                ConversionHelper.getSuggestedSearchUserList(obj("{'error':false,'data':{'users':[{'user_id':5,'name':'Asha',"
                        + "'user_profile_pic':'a.png','is_verified_tick':true,'followers':10,'categories':'Actor','about':'Hi'},"
                        + "{'user_id':6,'name':'Ravi'}],'posts':[]}}")));
    }

    @Test
    public void suggestedPosts() throws Exception {
        // Posts come from data.posts; the description and thumbnail land in postDesc and
        // postThumb, and post_like_count 3 becomes "3".
        assertModels("[{'postId':'11','postTitle':'T','postDesc':'D','postType':'IMAGE','postThumb':'t.png','verified':true,"
                        + "'likeCount':'3','commentCount':'1','postDate':'today','profilePic':'a.png','userName':'Asha',"
                        + "'userId':'5','liked':true,'following':false},{'postId':'12','postType':'MP3'}]",
                ConversionHelper.getSuggestedSearchPostsList(obj("{'error':false,'data':{'users':[],'posts':[{'post_id':11,"
                        + "'post_title':'T','post_description':'D','post_type':'IMAGE','post_thumbnail':'t.png',"
                        + "'is_verified_tick':true,'post_like_count':3,'post_comment_count':'1','post_date':'today',"
                        + "'user_profile_pic':'a.png','user_name':'Asha','user_id':5,'is_liked':true,'is_following':false},"
                        + "{'post_id':12,'post_type':'MP3'}]}}")));
    }

    @Test
    public void searchedUsers() throws Exception {
        // In search results user_profile_pic becomes image, is_verified_tick becomes verifiedTick
        // and categories becomes category.
        assertModels("[{'userId':'5','name':'Asha','image':'a.png','verifiedTick':true,'followers':'10','category':'Actor',"
                        + "'about':'Hi'},{'userId':'6','name':'Ravi','image':''}]",
                ConversionHelper.getSearchUserList(obj("{'error':false,'data':{'users':[{'user_id':5,'name':'Asha',"
                        + "'user_profile_pic':'a.png','is_verified_tick':true,'followers':'10','categories':'Actor','about':'Hi'},"
                        + "{'user_id':6,'name':'Ravi','user_profile_pic':''}]}}")));
    }

    @Test
    public void searchedPostsFlat() throws Exception {
        // Flat search posts come straight from data.posts, and an empty thumbnail stays empty.
        assertModels("[{'postId':'11','postTitle':'T','postDescription':'D','postType':'VIDEO','postThumbnail':'v.png','userId':'5'},"
                        + "{'postId':'12','postType':'TEXT','postThumbnail':''}]",
                ConversionHelper.getSearchPostsList(obj("{'error':false,'data':{'posts':[{'post_id':11,'post_title':'T',"
                        + "'post_description':'D','post_type':'VIDEO','post_thumbnail':'v.png','user_id':5},"
                        + "{'post_id':12,'post_type':'TEXT','post_thumbnail':''}]}}")));
    }

    @Test
    public void searchedPostsInATab() throws Exception {
        // Only the uploads array of posts[0] is read; reading the second element too would add
        // post 99 and make the list three long.
        assertModels("[{'postId':'11','postTitle':'T','postDescription':'D','postType':'IMAGE','postThumbnail':'i.png','userId':'5'},"
                        + "{'postId':'12','postType':'MP3'}]",
                ConversionHelper.getSearchPostListInTab(obj("{'error':false,'data':{'posts':[{'uploads':[{'post_id':11,"
                        + "'post_title':'T','post_description':'D','post_type':'IMAGE','post_thumbnail':'i.png','user_id':5},"
                        + "{'post_id':12,'post_type':'MP3'}]},{'uploads':[{'post_id':99}]}]}}"), "uploads"));
    }

    @Test
    public void searchedEvents() throws Exception {
        // This answer has no error key and the parser needs none; title becomes name.
        assertModels("[{'eventId':'3','name':'Gig','image':'e.png','description':'Live','startDate':'a','endDate':'b',"
                        + "'startTime':'c','endTime':'d'},{'eventId':'4','name':'Fair','image':''}]",
                ConversionHelper.getSearchEventsList(obj("{'data':{'events':[{'event_id':3,'title':'Gig','event_image':'e.png',"
                        + "'description':'Live','start_date':'a','end_date':'b','start_time':'c','end_time':'d'},"
                        + "{'event_id':4,'title':'Fair','event_image':''}]}}")));
    }

    @Test
    public void countriesAndStatesFromTheArraysThemselves() throws Exception {
        // Both parsers take the arrays directly; country_id 99 and '1' both become text.
        assertModels("[{'countryId':'99','countryName':'India'},{'countryId':'1','countryName':'Austria'}]",
                ConversionHelper.getCountriesList(arr("[{'country_id':99,'country_name':'India'},{'country_id':'1','country_name':'Austria'}]")));
        // Only state_name is kept, in the field states, so the second entry, without state_id,
        // reads just like the first.
        assertModels("[{'states':'Kerala'},{'states':'Goa'}]",
                ConversionHelper.getStatesList(arr("[{'state_id':1,'state_name':'Kerala'},{'state_name':'Goa'}]")));
    }

    @Test
    public void walletHistory() throws Exception {
        // perticulers becomes name, action becomes type and expiry_date becomes expiry; amount 499
        // becomes "499", while id '2' parses to int 2.
        assertModels("[{'id':1,'name':'Premium','type':'credit','amount':'499','expiry':'2027-01-01','date':'2026-01-01'},"
                        + "{'id':2,'type':'debit'}]",
                ConversionHelper.getWalletHistoryList(arr("[{'id':1,'perticulers':'Premium','action':'credit','amount':499,"
                        + "'expiry_date':'2027-01-01','created_at':'2026-01-01'},{'id':'2','action':'debit'}]")));
    }

    @Test
    public void eventHistory() throws Exception {
        // created_at becomes date, is_paid the boolean paid, and event_price 100 the text "100".
        assertModels("[{'id':'3','title':'Gig','description':'Live','date':'2026-12-01','status':'pending','image':'e.png',"
                        + "'paid':true,'amount':'100'},{'id':'4','status':'approved','paid':false}]",
                ConversionHelper.getEventHistory(data("{'event_id':3,'title':'Gig','description':'Live','created_at':'2026-12-01',"
                        + "'status':'pending','event_image':'e.png','is_paid':true,'event_price':100},"
                        + "{'event_id':4,'status':'approved','is_paid':false}")));
    }

    @Test
    public void blockedUsers() throws Exception {
        // user_profile_pic is stored as profile_pic; the second user has none.
        assertModels("[{'userId':'5','name':'Asha','profile_pic':'a.png'},{'userId':'6','name':'Ravi'}]",
                ConversionHelper.getBlockedUsers(data("{'user_id':5,'name':'Asha','user_profile_pic':'a.png'},{'user_id':6,'name':'Ravi'}")));
    }

    @Test
    public void profileAndHashtagPostsFromTheArraysThemselves() throws Exception {
        // Expected keys must match the model's field names as spelled, postTumbnail included;
        // user_id is in the input but not compared.
        assertModels("[{'postId':'11','postTitle':'T','postType':'IMAGE','postTumbnail':'i.png'},{'postId':'12','postType':'MP3'}]",
                ConversionHelper.getProfilePosts(arr("[{'post_id':11,'post_title':'T','post_type':'IMAGE','post_thumbnail':'i.png',"
                        + "'user_id':5},{'post_id':12,'post_type':'MP3'}]")));
        // The hashtag model spells postThumbnail in full and keeps userId.
        assertModels("[{'postId':'11','userId':'5','postTitle':'T','postType':'IMAGE','postThumbnail':'i.png'},{'postId':'12'}]",
                ConversionHelper.getHashtagsPosts(arr("[{'post_id':11,'user_id':5,'post_title':'T','post_type':'IMAGE',"
                        + "'post_thumbnail':'i.png'},{'post_id':12}]")));
    }

    @Test
    public void viewers() throws Exception {
        // viewed_at becomes viewedAt; the other fields follow the entertainer mapping, with
        // followers 3 becoming "3".
        assertModels("[{'about':'Hi','categories':'Actor','userId':'5','following':true,'verified':false,'followers':'3',"
                        + "'name':'Asha','profilePic':'a.png','viewedAt':'today'},{'userId':'6','viewedAt':'yesterday'}]",
                ConversionHelper.getViewersList(data("{'about':'Hi','categories':'Actor','user_id':5,'is_following':true,"
                        + "'is_verified_tick':false,'followers':3,'name':'Asha','user_profile_pic':'a.png','viewed_at':'today'},"
                        + "{'user_id':6,'viewed_at':'yesterday'}")));
    }

    @Test
    public void workshops() throws Exception {
        // The workshop_ prefix is dropped from title, description and thumbnail, and is_active
        // becomes the boolean active.
        assertModels("[{'workshopId':'2','title':'Acting','description':'Basics','image':'w.png','active':true},"
                        + "{'workshopId':'3','active':false}]",
                ConversionHelper.getWorkshopList(data("{'workshop_id':2,'workshop_title':'Acting','workshop_description':'Basics',"
                        + "'workshop_thumbnail':'w.png','is_active':true},{'workshop_id':3,'is_active':false}")));
    }

    @Test
    public void suggestedVideosLeaveAdFieldsAlone() throws Exception {
        // This parser takes the array and is given ad keys (ad_title, type) and username alongside
        // the post keys.
        List<?> posts = ConversionHelper.getSuggestedPost(arr("[{'post_id':11,'post_title':'T','post_description':'D',"
                + "'post_type':'VIDEO','post_thumbnail':'v.png','post_like_count':'3','post_comment_count':'1','is_liked':true,"
                + "'post_date':'today','user_id':5,'user_name':'Asha','username':'asha','is_verified_tick':true,"
                + "'user_profile_pic':'a.png','is_following':false,'ad_title':'Ad','type':'EVENT'},{'post_id':12,'post_type':'YOUTUBE'}]"));
        // user_name fills name; the post fields map as in the timeline.
        assertModels("[{'postId':'11','postTitle':'T','postDescription':'D','postType':'VIDEO','postThumbnail':'v.png',"
                + "'postLikeCount':'3','postCommentCount':'1','liked':true,'postDate':'today','userId':'5','name':'Asha',"
                + "'verified':true,'userProfilePic':'a.png','following':false},{'postId':'12','postType':'YOUTUBE'}]", posts);
        // The username, ad title and type keys in the input do not reach the model: its tree has
        // no userName, adTitle or redirectionType.
        assertFalse(tree(posts.get(0)).has("userName"));
        assertFalse(tree(posts.get(0)).has("adTitle"));
        assertFalse(tree(posts.get(0)).has("redirectionType"));
    }

    @Test
    public void opportunities() throws Exception {
        // opportunity_image becomes image, post_date date, address location and posted_by
        // postedBy.
        assertModels("[{'opportunityId':'1','title':'Casting','description':'Lead role','image':'o.png','date':'today',"
                        + "'location':'Mumbai','category':'Actor','postedBy':'Studio'},{'opportunityId':'2','title':'Choir'}]",
                ConversionHelper.getOpportunityList(data("{'opportunity_id':1,'title':'Casting','description':'Lead role',"
                        + "'opportunity_image':'o.png','post_date':'today','address':'Mumbai','category':'Actor','posted_by':'Studio'},"
                        + "{'opportunity_id':2,'title':'Choir'}")));
    }

    // The contract: a wrongly typed value ends the list at that entry, which is not added.
    @Test
    public void aWronglyTypedValueEndsTheListAtThatEntry() throws Exception {
        // The first entry is kept; 'yes' in is_liked is no boolean, so the second is dropped and
        // the valid third is never reached.
        assertModels("[{'postId':'1'}]", ConversionHelper.getTimeLineJsonData(
                data("{'post_id':1,'is_liked':false},{'post_id':2,'is_liked':'yes'},{'post_id':3}")));
        // The same key typed differently per parser: is_paid is an int in the feed and a boolean in
        // the event history; is_active a string for events, a boolean for workshops.
        assertModels("[]", ConversionHelper.getTimeLineJsonData(data("{'post_id':1,'is_paid':true}")));
        // In the event history is_paid must be a boolean, so the int 1 leaves the list empty.
        assertModels("[]", ConversionHelper.getEventHistory(data("{'event_id':1,'is_paid':1}")));
        // A boolean in a text field is no error: is_active true is stored as "true".
        assertModels("[{'isActive':'true'}]", ConversionHelper.getEventWorkshopList(data("{'is_active':true}")));
        // For workshops is_active must be a boolean, so the string '1' empties the list.
        assertModels("[]", ConversionHelper.getWorkshopList(data("{'is_active':'1'}")));
        // Int ids and counters: a non-numeric one stops the list.
        assertModels("[{'blogId':1}]", ConversionHelper.getBlogsList(arr("[{'id':1},{'id':'x'},{'id':3}]")));
        // wish_id 1 is kept; remaining_days 'soon' is not a number, so the second request is
        // dropped.
        assertModels("[{'wish_id':1}]", ConversionHelper.getRequestsList(data("{'wish_id':1},{'wish_id':2,'remaining_days':'soon'}")));
        // A comment_reply that is not an object ends the list at that comment.
        assertModels("[{'commentId':'1'}]", ConversionHelper.getCommentsOnPost(
                data("{'comment_id':1},{'comment_id':2,'comment_reply':null},{'comment_id':3}")));
        // An entry that is not an object ends the list too.
        assertModels("[{'countryId':'1'}]", ConversionHelper.getCountriesList(arr("[{'country_id':1},'x',{'country_id':3}]")));
    }

    @Test
    public void anAbsentKeyIsSkippedAndTheRestIsRead() throws Exception {
        // An entry with neither post_id nor post_description still parses, and its other keys fill
        // their fields.
        JsonObject post = tree(ConversionHelper.getTimeLineJsonData(data("{'post_type':'TEXT','user_id':5}")).get(0));
        // Absent keys leave these String fields null, which Gson omits from the tree.
        assertFalse(post.has("postId"));
        assertFalse(post.has("postDescription"));
        // A missing is_liked leaves liked false.
        assertFalse(post.get("liked").getAsBoolean());
        // user_id 5 comes out as "5", as in the full timeline test.
        assertEquals("5", post.get("userId").getAsString());
        // JSON null is present: getString turns it into the text "null".
        assertModels("[{'name':'null'}]", ConversionHelper.getEntertainerList(data("{'name':null}")));
    }

    @Test
    public void aMissingOrMisshapedArrayGivesAnEmptyList() throws Exception {
        // No data key at all gives an empty list, not an exception.
        assertTrue(ConversionHelper.getTimeLineJsonData(obj("{'error':false}")).isEmpty());
        // data as an object where an array is wanted gives nothing.
        assertTrue(ConversionHelper.getNotificationList(obj("{'data':{}}")).isEmpty());
        // data as an array where an object holding users is wanted gives nothing.
        assertTrue(ConversionHelper.getSearchUserList(obj("{'data':[]}")).isEmpty());
        // An object without the events array gives nothing.
        assertTrue(ConversionHelper.getSearchEventsList(obj("{'data':{'users':[]}}")).isEmpty());
        // getImagesList wants an object holding the named array, not an array.
        assertTrue(ConversionHelper.getImagesList(data("{'mediaId':1}"), "images").isEmpty());
        // The named array must match: images is asked for, but only videos is present.
        assertTrue(ConversionHelper.getImagesList(obj("{'data':{'videos':[{'mediaId':1}]}}"), "images").isEmpty());
        // A tab list reads only posts[0]; no first element or no such tab gives nothing.
        assertTrue(ConversionHelper.getSearchPostListInTab(obj("{'data':{'posts':[]}}"), "uploads").isEmpty());
        // posts[0] exists but has no uploads array, so nothing is read.
        assertTrue(ConversionHelper.getSearchPostListInTab(obj("{'data':{'posts':[{'images':[{'post_id':1}]}]}}"), "uploads").isEmpty());
    }

    @Test
    public void theTwoEventShapesDoNotCross() throws Exception {
        // getEventList reads only event_id and event_image, so plain id and image leave those
        // fields unset.
        JsonObject detail = tree(ConversionHelper.getEventList(data("{'id':3,'image':'e.png','title':'Gig'}")).get(0));
        assertFalse(detail.has("eventId"));
        assertFalse(detail.has("image"));
        // getEventWorkshopList reads only plain id and image, so the detail keys leave them unset,
        // while shared keys such as title still fill in.
        JsonObject listed = tree(ConversionHelper.getEventWorkshopList(data("{'event_id':3,'event_image':'e.png','title':'Gig'}")).get(0));
        assertFalse(listed.has("eventId"));
        assertFalse(listed.has("image"));
        assertEquals("Gig", listed.get("title").getAsString());
    }
}
