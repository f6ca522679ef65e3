/*
 * Turns JSON responses from the app's server into lists of model objects, with one static method
 * for each kind of list and no state kept between calls. Most methods take the whole response and
 * read its "data" array. Some go one level deeper, to a named array inside a "data" object, and
 * the rest take an array the caller has already pulled out. Every method walks its array in order,
 * makes one fresh model per element, copies each key that is present through the matching setter,
 * and appends the model, so the output keeps the array's order. A JSONException anywhere stops the
 * walk and is printed, and the list built so far is returned. Callers therefore get a list that
 * may be short, but a parse error never gives them null.
 */
package app.zennetix.network;

import app.zennetix.model.BlockedUser;
import app.zennetix.model.BlogsBean;
import app.zennetix.model.Categories;
import app.zennetix.model.CategoriesModel;
import app.zennetix.model.CommentModel;
import app.zennetix.model.CountryModel;
import app.zennetix.model.CreativeCategory;
import app.zennetix.model.EntertainersModel;
import app.zennetix.model.EventHistory;
import app.zennetix.model.EventList;
import app.zennetix.model.HashtagModel;
import app.zennetix.model.ImagesModel;
import app.zennetix.model.LikedByModel;
import app.zennetix.model.NotificationBean;
import app.zennetix.model.OpportunityModel;
import app.zennetix.model.ProfilePostsModel;
import app.zennetix.model.RequestListBean;
import app.zennetix.model.RequestListUserBean;
import app.zennetix.model.SearchEventsModel;
import app.zennetix.model.SearchPostsModel;
import app.zennetix.model.SearchUserModel;
import app.zennetix.model.SingleHorizontal;
import app.zennetix.model.SingleVertical;
import app.zennetix.model.SpinnerModel;
import app.zennetix.model.StatesModel;
import app.zennetix.model.TimeLineModel;
import app.zennetix.model.ViewersModel;
import app.zennetix.model.WalletHistory;
import app.zennetix.model.WishesBean;
import app.zennetix.model.WorkshopModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share nothing and can run in any order. Each
 * call returns a new ArrayList that belongs to the caller, who may change it without affecting
 * later calls.
 */
public class ConversionHelper {

    //timeline json data
    public static List<TimeLineModel> getTimeLineJsonData(JSONObject jsonObject) {
        // The list is created before the try so it can still be returned, empty or partly filled,
        // when parsing fails; one TimeLineModel is made per element of "data", in array order.
        List<TimeLineModel> timeLineModelList = new ArrayList<>();
        // One try covers the whole loop, so a single bad element ends parsing for all later
        // elements as well, not just for itself.
        try {
            // A missing "data" key, or a value that is not an array, throws here; the caller then
            // gets an empty list instead of an exception.
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                // A new model for each element keeps items independent; any key an element lacks
                // leaves that field as the freshly constructed model has it.
                TimeLineModel timeLineModel = new TimeLineModel();
                JSONObject resultObject = dataArray.getJSONObject(i);
                // Each has() guard makes its key optional. has() is also true when the key maps to
                // JSON null, so such a value still reaches the typed getter below.
                if (resultObject.has("post_id")) {
                    timeLineModel.setPostId(resultObject.getString("post_id"));
                }
                if (resultObject.has("post_title")) {
                    timeLineModel.setPostTitle(resultObject.getString("post_title"));
                }
                if (resultObject.has("post_description")) {
                    timeLineModel.setPostDescription(resultObject.getString("post_description"));
                }
                if (resultObject.has("post_type")) {
                    timeLineModel.setPostType(resultObject.getString("post_type"));
                }
                if (resultObject.has("post_thumbnail")) {
                    timeLineModel.setPostThumbnail(resultObject.getString("post_thumbnail"));
                }
                if (resultObject.has("post_like_count")) {
                    timeLineModel.setPostLikeCount(resultObject.getString("post_like_count"));
                }
                if (resultObject.has("post_comment_count")) {
                    timeLineModel.setPostCommentCount(resultObject.getString("post_comment_count"));
                }
                // getBoolean accepts a JSON boolean or the text true or false in any letter case.
                // Anything else, such as 1, throws and ends parsing of the rest of the feed.
                if (resultObject.has("is_liked")) {
                    timeLineModel.setLiked(resultObject.getBoolean("is_liked"));
                }
                if (resultObject.has("post_date")) {
                    timeLineModel.setPostDate(resultObject.getString("post_date"));
                }
                if (resultObject.has("user_id")) {
                    timeLineModel.setUserId(resultObject.getString("user_id"));
                }
                // user_name feeds setName while username feeds setUserName; the two keys are read
                // independently, so an element may carry either, both or neither.
                if (resultObject.has("user_name")) {
                    timeLineModel.setName(resultObject.getString("user_name"));
                }
                if (resultObject.has("username")) {
                    timeLineModel.setUserName(resultObject.getString("username"));
                }
                if (resultObject.has("is_verified_tick")) {
                    timeLineModel.setVerified(resultObject.getBoolean("is_verified_tick"));
                }
                if (resultObject.has("user_profile_pic")) {
                    timeLineModel.setUserProfilePic(resultObject.getString("user_profile_pic"));
                }
                if (resultObject.has("is_following")) {
                    timeLineModel.setFollowing(resultObject.getBoolean("is_following"));
                }
                // The ad_ keys and sponser_text fill advert fields on the same model type, so
                // adverts and posts come back in one list, in the order the server sends them.
                if (resultObject.has("ad_id")) {
                    timeLineModel.setAdId(resultObject.getString("ad_id"));
                }
                // The key is matched exactly as sponser_text; a key spelled any other way is
                // skipped by has() without any error.
                if (resultObject.has("sponser_text")) {
                    timeLineModel.setSponsoredTxt(resultObject.getString("sponser_text"));
                }
                if (resultObject.has("ad_title")) {
                    timeLineModel.setAdTitle(resultObject.getString("ad_title"));
                }
                if (resultObject.has("ad_description")) {
                    timeLineModel.setAdDesc(resultObject.getString("ad_description"));
                }
                if (resultObject.has("ad_link")) {
                    timeLineModel.setAdLink(resultObject.getString("ad_link"));
                }
                if (resultObject.has("ad_media")) {
                    timeLineModel.setAdMedia(resultObject.getString("ad_media"));
                }
                // is_paid and is_invite go through getInt, so they must be numbers or numeric
                // text. A true or false here throws and cuts the list at this element.
                if (resultObject.has("is_paid")) {
                    timeLineModel.setIsPaid(resultObject.getInt("is_paid"));
                }
                if (resultObject.has("is_invite")) {
                    timeLineModel.setIsInvite(resultObject.getInt("is_invite"));
                }
                // owner_name, is_reshared, owner_id and original_post_id are each copied only when
                // present; nothing checks that they appear together.
                if (resultObject.has("owner_name")) {
                    timeLineModel.setRePostName(resultObject.getString("owner_name"));
                }
                if (resultObject.has("is_reshared")) {
                    timeLineModel.setRepost(resultObject.getBoolean("is_reshared"));
                }
                if (resultObject.has("owner_id")) {
                    timeLineModel.setRePostUserId(resultObject.getString("owner_id"));
                }
                if (resultObject.has("original_post_id")) {
                    timeLineModel.setOriginalPostId(resultObject.getString("original_post_id"));
                }
                if (resultObject.has("is_app_link")) {
                    timeLineModel.setAppLink(resultObject.getBoolean("is_app_link"));
                }
                // The key type fills setRedirectionType and type_id fills setTypeId; both are
                // optional and are read without reference to each other.
                if (resultObject.has("type")) {
                    timeLineModel.setRedirectionType(resultObject.getString("type"));
                }
                if (resultObject.has("type_id")) {
                    timeLineModel.setTypeId(resultObject.getString("type_id"));
                }
                // The add comes after all the setters, so an element whose parsing throws is never
                // added. With three elements where the second has is_liked set to "yes", the
                // result holds only the first.
                timeLineModelList.add(timeLineModel);
            }
        } catch (JSONException e) {
            // The exception is printed and swallowed, so a caller cannot tell a failed parse from
            // a feed that was simply short or empty.
            e.printStackTrace();
        }
        return timeLineModelList;
    }

    //categories json data
    public static List<CategoriesModel> getCategoriesJsonData(JSONObject jsonObject) {
        // Each "data" element becomes a CategoriesModel whose id, icon and name are all read as
        // strings. An element with none of these keys still adds an empty model.
        List<CategoriesModel> categoriesModelList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                CategoriesModel categoriesModel = new CategoriesModel();
                JSONObject resultObject = dataArray.getJSONObject(i);
                if (resultObject.has("category_id")) {
                    categoriesModel.setCategoryId(resultObject.getString("category_id"));
                }
                if (resultObject.has("category_icon")) {
                    categoriesModel.setCategoryIcon(resultObject.getString("category_icon"));
                }
                if (resultObject.has("category_name")) {
                    categoriesModel.setCategoryName(resultObject.getString("category_name"));
                }
                // Duplicates in the array are kept; nothing here removes repeats by category_id.
                categoriesModelList.add(categoriesModel);
            }
        } catch (JSONException e) {
            // On a JSONException the categories parsed before the bad element are kept and
            // returned; the rest are lost.
            e.printStackTrace();
        }
        return categoriesModelList;
    }

    /**
     * Parses a post's comments from "data". An optional comment_reply object in each element has
     * its fields flattened onto the same CommentModel instead of being stored as a separate model.
     */
    public static List<CommentModel> getCommentsOnPost(JSONObject jsonObject) {
        List<CommentModel> commentModelList = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentModel commentModel = new CommentModel();
                JSONObject dataObject = jsonArray.getJSONObject(i);
                if (dataObject.has("comment_id")) {
                    commentModel.setCommentId(dataObject.getString("comment_id"));
                }
                if (dataObject.has("comment_date")) {
                    commentModel.setCommentDate(dataObject.getString("comment_date"));
                }
                if (dataObject.has("user_id")) {
                    commentModel.setUserId(dataObject.getString("user_id"));
                }
                // The verified and replied flags go through getBoolean, so a numeric 0 or 1 in
                // either throws and drops this comment and every comment after it.
                if (dataObject.has("is_verified_tick")) {
                    commentModel.setVerified(dataObject.getBoolean("is_verified_tick"));
                }
                // is_replied is copied as sent and is not compared with whether comment_reply is
                // present; the two are read independently.
                if (dataObject.has("is_replied")) {
                    commentModel.setReplied(dataObject.getBoolean("is_replied"));
                }
                if (dataObject.has("user_name")) {
                    commentModel.setUserName(dataObject.getString("user_name"));
                }
                if (dataObject.has("user_profile_pic")) {
                    commentModel.setUserProfilePic(dataObject.getString("user_profile_pic"));
                }
                // The comment text comes from the key description.
                if (dataObject.has("description")) {
                    commentModel.setCommentText(dataObject.getString("description"));
                }
                // If comment_reply exists but is not a JSON object, for example null or a string,
                // getJSONObject throws and the whole list stops at this comment.
                if (dataObject.has("comment_reply")) {
                    JSONObject replyObject = dataObject.getJSONObject("comment_reply");
                    // Each reply key is optional inside the nested object, so an empty
                    // comment_reply adds nothing and does not fail.
                    if (replyObject.has("post_owner_profile_pic")) {
                        commentModel.setReplyPicture(replyObject.getString("post_owner_profile_pic"));
                    }
                    if (replyObject.has("reply")) {
                        commentModel.setReplyText(replyObject.getString("reply"));
                    }
                    if (replyObject.has("post_owner_name")) {
                        commentModel.setReplyUserName(replyObject.getString("post_owner_name"));
                    }
                }
                commentModelList.add(commentModel);
            }
        } catch (JSONException e) {
            // Comments parsed before the failing one are still returned, so a caller sees a
            // shorter list and no error.
            e.printStackTrace();
        }
        return commentModelList;
    }

    /**
     * Builds entertainer entries from "data" with about, categories, id, follow state, verified
     * flag, follower count, name and picture.
     */
    public static List<EntertainersModel> getEntertainerList(JSONObject jsonObject) {
        List<EntertainersModel> entertainersModelList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                EntertainersModel entertainersModel = new EntertainersModel();
                JSONObject celebsObject = dataArray.getJSONObject(i);
                if (celebsObject.has("about")) {
                    entertainersModel.setAbout(celebsObject.getString("about"));
                }
                if (celebsObject.has("categories")) {
                    entertainersModel.setCategories(celebsObject.getString("categories"));
                }
                if (celebsObject.has("user_id")) {
                    entertainersModel.setUserId(celebsObject.getString("user_id"));
                }
                if (celebsObject.has("is_following")) {
                    entertainersModel.setFollowing(celebsObject.getBoolean("is_following"));
                }
                if (celebsObject.has("is_verified_tick")) {
                    entertainersModel.setVerified(celebsObject.getBoolean("is_verified_tick"));
                }
                // followers is read with getString and stored as text; no arithmetic or number
                // parsing is done on it here.
                if (celebsObject.has("followers")) {
                    entertainersModel.setFollowers(celebsObject.getString("followers"));
                }
                if (celebsObject.has("name")) {
                    entertainersModel.setName(celebsObject.getString("name"));
                }
                // The key user_profile_pic is stored through setProfilePic; the key and setter
                // names differ, so a rename on either side needs both checked.
                if (celebsObject.has("user_profile_pic")) {
                    entertainersModel.setProfilePic(celebsObject.getString("user_profile_pic"));
                }

                entertainersModelList.add(entertainersModel);
            }
        } catch (JSONException e) {
            // Entertainers parsed before a bad element are kept; later ones are dropped.
            e.printStackTrace();
        }
        return entertainersModelList;
    }

    /**
     * Lists the users who liked an item, taking name, id, verified flag and picture from each
     * "data" element, in server order.
     */
    public static List<LikedByModel> getLikersList(JSONObject jsonObject) {
        List<LikedByModel> likersList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                LikedByModel likersModel = new LikedByModel();
                JSONObject singleUserObj = dataArray.getJSONObject(i);
                if (singleUserObj.has("user_name")) {
                    likersModel.setUserName(singleUserObj.getString("user_name"));
                }
                if (singleUserObj.has("user_id")) {
                    likersModel.setUserId(singleUserObj.getString("user_id"));
                }
                // A verified flag that is not a boolean or the text true or false throws and ends
                // the liker list at this user.
                if (singleUserObj.has("is_verified_tick")) {
                    likersModel.setVerified(singleUserObj.getBoolean("is_verified_tick"));
                }
                if (singleUserObj.has("user_profile_pic")) {
                    likersModel.setUserProfilePic(singleUserObj.getString("user_profile_pic"));
                }
                likersList.add(likersModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return likersList;
    }

    /**
     * Reads celebrities for wishes from "data"; the key name fills setCelebName and categories is
     * kept as one string.
     */
    public static List<WishesBean> getWishesCelebList(JSONObject jsonObject) {
        List<WishesBean> wishesCelebList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                WishesBean wishesBean = new WishesBean();

                JSONObject dataObj = dataArray.getJSONObject(i);
                if (dataObj.has("user_id")) {
                    wishesBean.setUserId(dataObj.getString("user_id"));
                }
                if (dataObj.has("name")) {
                    wishesBean.setCelebName(dataObj.getString("name"));
                }
                if (dataObj.has("user_profile_pic")) {
                    wishesBean.setProfilePic(dataObj.getString("user_profile_pic"));
                }
                if (dataObj.has("is_verified_tick")) {
                    wishesBean.setVerified(dataObj.getBoolean("is_verified_tick"));
                }
                // categories is stored as a single string; no splitting into separate categories
                // happens here.
                if (dataObj.has("categories")) {
                    wishesBean.setCategories(dataObj.getString("categories"));
                }
                wishesCelebList.add(wishesBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wishesCelebList;
    }

    /**
     * Unlike most methods here, this one takes the array itself, so the caller must have extracted
     * it from the response already. A null array causes a NullPointerException at length(), which
     * the JSONException catch does not handle.
     */
    public static List<BlogsBean> getBlogsList(JSONArray blogsArray) {
        List<BlogsBean> blogsBeanList = new ArrayList<>();
        try {
            for (int i = 0; i < blogsArray.length(); i++) {
                BlogsBean blogsBean = new BlogsBean();
                JSONObject blogObject = blogsArray.getJSONObject(i);
                // setBody receives the teaser text.
                if (blogObject.has("teaser")) {
                    blogsBean.setBody(blogObject.getString("teaser"));
                }
                if (blogObject.has("created_at")) {
                    blogsBean.setCreatedDate(blogObject.getString("created_at"));
                }
                // id goes through getInt: a value such as "17" parses, but text that is not a
                // number throws and drops this blog and all later ones.
                if (blogObject.has("id")) {
                    blogsBean.setBlogId(blogObject.getInt("id"));
                }
                if (blogObject.has("author")) {
                    blogsBean.setAuthor(blogObject.getString("author"));
                }
                if (blogObject.has("author_image")) {
                    blogsBean.setAuthor_img(blogObject.getString("author_image"));
                }
                if (blogObject.has("media_type")) {
                    blogsBean.setMedia_type(blogObject.getString("media_type"));
                }
                // The link comes from the key href and the picture from image; each is optional
                // and stored as text.
                if (blogObject.has("href")) {
                    blogsBean.setLink(blogObject.getString("href"));
                }
                if (blogObject.has("image")) {
                    blogsBean.setImage(blogObject.getString("image"));
                }
                if (blogObject.has("title")) {
                    blogsBean.setTitle(blogObject.getString("title"));
                }
                blogsBeanList.add(blogsBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blogsBeanList;
    }

    /**
     * Parses wish requests from "data" into RequestListBean. user_id, wish_id and remaining_days
     * use getInt, while the dates and status stay as the strings the server sends.
     */
    public static List<RequestListBean> getRequestsList(JSONObject jsonObject) {
        List<RequestListBean> requestsList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                RequestListBean requestListBean = new RequestListBean();
                JSONObject userObject = dataArray.getJSONObject(i);
                // getInt fails on ids that are not numeric, which ends the list; this makes the
                // parser stricter than the string-based ones around it.
                if (userObject.has("user_id")) {
                    requestListBean.setUser_id(userObject.getInt("user_id"));
                }
                if (userObject.has("wish_id")) {
                    requestListBean.setWish_id(userObject.getInt("wish_id"));
                }
                if (userObject.has("name")) {
                    requestListBean.setName(userObject.getString("name"));
                }
                if (userObject.has("user_profile_pic")) {
                    requestListBean.setProfile_pic(userObject.getString("user_profile_pic"));
                }
                if (userObject.has("request_date")) {
                    requestListBean.setRequest_date(userObject.getString("request_date"));
                }
                if (userObject.has("event_date")) {
                    requestListBean.setEvent_date(userObject.getString("event_date"));
                }
                if (userObject.has("event_type")) {
                    requestListBean.setEvent_type(userObject.getString("event_type"));
                }
                if (userObject.has("wish_to")) {
                    requestListBean.setWish_to(userObject.getString("wish_to"));
                }
                if (userObject.has("status")) {
                    requestListBean.setStatus(userObject.getString("status"));
                }
                if (userObject.has("message")) {
                    requestListBean.setMessage(userObject.getString("message"));
                }
                // remaining_days is taken from the server as given; no day count is worked out
                // from event_date here.
                if (userObject.has("remaining_days")) {
                    requestListBean.setRemaining_days(userObject.getInt("remaining_days"));
                }
                if (userObject.has("description")) {
                    requestListBean.setDescription(userObject.getString("description"));
                }
                requestsList.add(requestListBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestsList;
    }

    /**
     * Parses wish requests seen from the requester's side. The celebrity fields come from
     * celeb_-prefixed keys, and there is no wish_id or description key.
     */
    public static List<RequestListUserBean> getRequestsUserList(JSONObject jsonObject) {
        List<RequestListUserBean> requestsList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                RequestListUserBean requestListUserBean = new RequestListUserBean();
                JSONObject userObject = dataArray.getJSONObject(i);
                if (userObject.has("celeb_id")) {
                    requestListUserBean.setCeleb_id(userObject.getInt("celeb_id"));
                }
                // The key is matched exactly as celeb_availablity; any other spelling is skipped
                // by has().
                if (userObject.has("celeb_availablity")) {
                    requestListUserBean.setAvailablity(userObject.getString("celeb_availablity"));
                }
                if (userObject.has("celeb_name")) {
                    requestListUserBean.setName(userObject.getString("celeb_name"));
                }
                if (userObject.has("celeb_profile_pic")) {
                    requestListUserBean.setProfile_pic(userObject.getString("celeb_profile_pic"));
                }
                if (userObject.has("request_date")) {
                    requestListUserBean.setRequest_date(userObject.getString("request_date"));
                }
                if (userObject.has("event_date")) {
                    requestListUserBean.setEvent_date(userObject.getString("event_date"));
                }
                if (userObject.has("event_type")) {
                    requestListUserBean.setEvent_type(userObject.getString("event_type"));
                }
                if (userObject.has("wish_to")) {
                    requestListUserBean.setWish_to(userObject.getString("wish_to"));
                }
                if (userObject.has("status")) {
                    requestListUserBean.setStatus(userObject.getString("status"));
                }
                if (userObject.has("message")) {
                    requestListUserBean.setMessage(userObject.getString("message"));
                }
                // This reads the same remaining_days key as getRequestsList but stores it through
                // setRemaining, and a value that is not numeric throws here as well.
                if (userObject.has("remaining_days")) {
                    requestListUserBean.setRemaining(userObject.getInt("remaining_days"));
                }
                requestsList.add(requestListUserBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestsList;
    }

    /**
     * Converts notification entries from "data". entity_type fills setNotifType and entity_id
     * carries the id of the item the notification refers to.
     */
    public static List<NotificationBean> getNotificationList(JSONObject jsonObject) {
        List<NotificationBean> notificationList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                NotificationBean notificationBean = new NotificationBean();
                JSONObject notifObj = dataArray.getJSONObject(i);
                if (notifObj.has("notification_id")) {
                    notificationBean.setNotifId(notifObj.getString("notification_id"));
                }
                if (notifObj.has("entity_id")) {
                    notificationBean.setEntityId(notifObj.getString("entity_id"));
                }
                if (notifObj.has("user_id")) {
                    notificationBean.setUserId(notifObj.getString("user_id"));
                }
                if (notifObj.has("entity_type")) {
                    notificationBean.setNotifType(notifObj.getString("entity_type"));
                }
                // The thumbnail and media_type keys are optional, so a notification without them
                // still appears in the list with those fields unset.
                if (notifObj.has("entity_thumbnail")) {
                    notificationBean.setThumbnail(notifObj.getString("entity_thumbnail"));
                }
                if (notifObj.has("media_type")) {
                    notificationBean.setMediaType(notifObj.getString("media_type"));
                }
                if (notifObj.has("message")) {
                    notificationBean.setMessage(notifObj.getString("message"));
                }
                if (notifObj.has("entity_date")) {
                    notificationBean.setDate(notifObj.getString("entity_date"));
                }
                // is_read must be a boolean or the text true or false; a numeric 0 or 1 throws and
                // cuts the list at this notification.
                if (notifObj.has("is_read")) {
                    notificationBean.setRead(notifObj.getBoolean("is_read"));
                }
                notificationList.add(notificationBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notificationList;
    }

    /**
     * Fills SpinnerModel entries with charity id, name and icon from "data". List position i
     * matches element i of "data" up to the first parse error.
     */
    public static List<SpinnerModel> getCharityArrayList(JSONObject jsonObject) {
        List<SpinnerModel> spinnerModelList = new ArrayList<>();
        try {
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                SpinnerModel spinnerModel = new SpinnerModel();
                JSONObject charityObj = dataArray.getJSONObject(i);
                if (charityObj.has("charity_id")) {
                    spinnerModel.setCharityId(charityObj.getString("charity_id"));
                }
                if (charityObj.has("charity_name")) {
                    spinnerModel.setCharityName(charityObj.getString("charity_name"));
                }
                if (charityObj.has("charity_icon")) {
                    // The key charity_icon is stored through setCharityLogo.
                    spinnerModel.setCharityLogo(charityObj.getString("charity_icon"));
                }
                spinnerModelList.add(spinnerModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return spinnerModelList;
    }

    /**
     * Reads id and name pairs from "data". id is taken with getString, unlike getCategoriesList,
     * which reads its id with getInt.
     */
    public static List<CreativeCategory> getCreativeCategory(JSONObject jsonObject) {
        List<CreativeCategory> creativeCategoryList = new ArrayList<>();
        try {

            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                CreativeCategory creativeCategory = new CreativeCategory();
                JSONObject categoryObj = dataArray.getJSONObject(i);
                if (categoryObj.has("id")) {
                    creativeCategory.setId(categoryObj.getString("id"));
                }
                if (categoryObj.has("name")) {
                    creativeCategory.setName(categoryObj.getString("name"));
                }
                creativeCategoryList.add(creativeCategory);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return creativeCategoryList;
    }

    /**
     * Reads media items from the array named by arrayName inside the "data" object, so one method
     * serves several lists whose elements share this shape.
     */
    public static List<ImagesModel> getImagesList(JSONObject jsonObject,String arrayName) {
        List<ImagesModel> imagesModelList = new ArrayList<>();
        try {
            // Both steps can throw. If "data" is not an object, lacks arrayName, or holds a
            // non-array there, the result is empty. For an arrayName of X the path read is data.X.
            JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray(arrayName);

            for (int i = 0; i < dataArray.length(); i++) {
                ImagesModel imagesModel = new ImagesModel();
                JSONObject dataObject = dataArray.getJSONObject(i);

                // Most keys here are camelCase, unlike the snake_case keys of the other parsers;
                // talent_media_id, user_id and fan_count are the snake_case exceptions.
                if (dataObject.has("userName")) {
                    imagesModel.setUserName(dataObject.getString("userName"));
                }
                if (dataObject.has("profilePicturePath")) {
                    imagesModel.setProfilePic(dataObject.getString("profilePicturePath"));
                }
                if (dataObject.has("mediaName")) {
                    imagesModel.setMediaName(dataObject.getString("mediaName"));
                }
                if (dataObject.has("mediaType")) {
                    imagesModel.setMediaType(dataObject.getString("mediaType"));
                }
                if (dataObject.has("mediaUrl")) {
                    imagesModel.setMediaUrl(dataObject.getString("mediaUrl"));
                }
                if (dataObject.has("mediaId")) {
                    // Every numeric field in this block uses getInt, so any one of them holding
                    // text that is not a number ends parsing for the remaining items.
                    imagesModel.setMediaId(dataObject.getInt("mediaId"));
                }
                if (dataObject.has("status")) {
                    imagesModel.setStatus(dataObject.getInt("status"));
                }
                if (dataObject.has("talent_media_id")) {
                    imagesModel.setTalentMediaId(dataObject.getInt("talent_media_id"));
                }
                // createdAt and description stay as strings; no date parsing is done.
                if (dataObject.has("createdAt")) {
                    imagesModel.setCreatedAt(dataObject.getString("createdAt"));
                }
                if (dataObject.has("description")) {
                    imagesModel.setDescription(dataObject.getString("description"));
                }
                if (dataObject.has("mediaPublicid")) {
                    imagesModel.setMediaPublicid(dataObject.getString("mediaPublicid"));
                }
                if (dataObject.has("user_id")) {
                    imagesModel.setUserId(dataObject.getInt("user_id"));
                }
                if (dataObject.has("likeStatus")) {
                    imagesModel.setLikeStatus(dataObject.getInt("likeStatus"));
                }
                if (dataObject.has("fan_count")) {
                    imagesModel.setLikeCount(dataObject.getInt("fan_count"));
                }
                if (dataObject.has("fanStatus")) {
                    imagesModel.setFanCount(dataObject.getInt("fanStatus"));
                }
                if (dataObject.has("shareStatus")) {
                    imagesModel.setShareStatus(dataObject.getInt("shareStatus"));
                }
                if (dataObject.has("shareCount")) {
                    imagesModel.setShareCount(dataObject.getInt("shareCount"));
                }
                if (dataObject.has("commentCount")) {
                    imagesModel.setCommentCount(dataObject.getInt("commentCount"));
                }
                imagesModelList.add(imagesModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imagesModelList;
    }

    /**
     * Builds selectable categories: category_id as an int, category_name as text and is_selected
     * as a boolean, so each model carries the selection state the server sends.
     */
    public static List<Categories>getCategoriesList(JSONObject jsonObject){
        List<Categories>categoriesList=new ArrayList<>();
        try {
            JSONArray resultArray=jsonObject.getJSONArray("data");
            for (int i=0;i<resultArray.length();i++){
                Categories categories=new Categories();
                JSONObject categoriesObj=resultArray.getJSONObject(i);
                // A category_id that is not numeric makes getInt throw, and the list ends before
                // this category.
                if (categoriesObj.has("category_id")){
                    categories.setId(categoriesObj.getInt("category_id"));
                }
                if (categoriesObj.has("category_name")){
                    categories.setName(categoriesObj.getString("category_name"));
                }
                if (categoriesObj.has("is_selected")){
                    categories.setSelected(categoriesObj.getBoolean("is_selected"));
                }
                categoriesList.add(categories);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return categoriesList;
    }

    /**
     * Parses events from "data", taking the id from event_id and the picture from event_image,
     * with dates and times kept as strings.
     */
    public static List<EventList> getEventList(JSONObject jsonObject){
        List<EventList> eventLists=new ArrayList<>();
        try {
            JSONArray dataArray=jsonObject.getJSONArray("data");
            for (int i=0;i<dataArray.length();i++){
                EventList eventList=new EventList();
                JSONObject eventObj=dataArray.getJSONObject(i);
                if (eventObj.has("event_id")){
                    eventList.setEventId(eventObj.getString("event_id"));
                }
                if (eventObj.has("title")){
                    eventList.setTitle(eventObj.getString("title"));
                }
                if (eventObj.has("description")){
                    eventList.setDescription(eventObj.getString("description"));
                }
                if (eventObj.has("start_date")){
                    eventList.setStartDate(eventObj.getString("start_date"));
                }
                if (eventObj.has("end_date")){
                    eventList.setEndDate(eventObj.getString("end_date"));
                }
                if (eventObj.has("start_time")){
                    eventList.setStartTime(eventObj.getString("start_time"));
                }
                if (eventObj.has("end_time")){
                    eventList.setEndTime(eventObj.getString("end_time"));
                }
                if (eventObj.has("event_image")){
                    eventList.setImage(eventObj.getString("event_image"));
                }
                eventLists.add(eventList);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return eventLists;
    }

    /**
     * Fills the same EventList model as getEventList but from different keys: the id comes from id
     * and the picture from image, and is_active and type are also read. Using the wrong parser for
     * a response leaves id and image unset with no error, because has() just skips the missing
     * keys.
     */
    public static List<EventList> getEventWorkshopList(JSONObject jsonObject){
        List<EventList> eventLists=new ArrayList<>();
        try {
            JSONArray dataArray=jsonObject.getJSONArray("data");
            for (int i=0;i<dataArray.length();i++){
                EventList eventList=new EventList();
                JSONObject eventObj=dataArray.getJSONObject(i);
                if (eventObj.has("id")){
                    eventList.setEventId(eventObj.getString("id"));
                }
                if (eventObj.has("title")){
                    eventList.setTitle(eventObj.getString("title"));
                }
                if (eventObj.has("description")){
                    eventList.setDescription(eventObj.getString("description"));
                }
                if (eventObj.has("start_date")){
                    eventList.setStartDate(eventObj.getString("start_date"));
                }
                if (eventObj.has("end_date")){
                    eventList.setEndDate(eventObj.getString("end_date"));
                }
                if (eventObj.has("start_time")){
                    eventList.setStartTime(eventObj.getString("start_time"));
                }
                if (eventObj.has("end_time")){
                    eventList.setEndTime(eventObj.getString("end_time"));
                }
                if (eventObj.has("image")){
                    eventList.setImage(eventObj.getString("image"));
                }
                // is_active is read as a string here, whereas getWorkshopList reads its is_active
                // with getBoolean.
                if (eventObj.has("is_active")){
                    eventList.setIsActive(eventObj.getString("is_active"));
                }
                if (eventObj.has("type")){
                    eventList.setType(eventObj.getString("type"));
                }
                eventLists.add(eventList);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return eventLists;
    }

    /**
     * Reads the users array nested under the "data" object into SingleHorizontal items; the key
     * name feeds setUserName.
     */
    public static List<SingleHorizontal> getSuggestedSearchUserList(JSONObject jsonObject){
        List<SingleHorizontal> userList=new ArrayList<>();
        try {
            // If "data" is an array rather than an object, or has no users array, this line throws
            // and the result is empty.
            JSONArray usersArray=jsonObject.getJSONObject("data").getJSONArray("users");
            for (int i=0;i<usersArray.length();i++){
                SingleHorizontal searchUserModel=new SingleHorizontal();
                JSONObject userObject=usersArray.getJSONObject(i);
                if (userObject.has("user_id")){
                    searchUserModel.setUserId(userObject.getString("user_id"));
                }
                if (userObject.has("name")){
                    searchUserModel.setUserName(userObject.getString("name"));
                }
                if (userObject.has("user_profile_pic")){
                    searchUserModel.setProfilePic(userObject.getString("user_profile_pic"));
                }
                if (userObject.has("is_verified_tick")){
                    searchUserModel.setVerified(userObject.getBoolean("is_verified_tick"));
                }
                if (userObject.has("followers")){
                    searchUserModel.setFollowers(userObject.getString("followers"));
                }
                if (userObject.has("categories")){
                    searchUserModel.setCategories(userObject.getString("categories"));
                }
                if (userObject.has("about")){
                    searchUserModel.setAbout(userObject.getString("about"));
                }
                userList.add(searchUserModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return userList;
    }

    /**
     * Reads data.posts into SingleVertical items with post content, author, counts and the liked
     * and following flags.
     */
    public static List<SingleVertical> getSuggestedSearchPostsList(JSONObject jsonObject){
        List<SingleVertical> singleVerticalList=new ArrayList<>();
        try {
            // Same nesting as the user list: "data" must be an object holding a posts array, or
            // the result is empty.
            JSONArray postsArray=jsonObject.getJSONObject("data").getJSONArray("posts");
            for (int i=0;i<postsArray.length();i++){
                SingleVertical singleVertical=new SingleVertical();
                JSONObject singlePostObj=postsArray.getJSONObject(i);
                if (singlePostObj.has("post_id")){
                    singleVertical.setPostId(singlePostObj.getString("post_id"));
                }
                if (singlePostObj.has("post_title")){
                    singleVertical.setPostTitle(singlePostObj.getString("post_title"));
                }
                if (singlePostObj.has("post_description")){
                    singleVertical.setPostDesc(singlePostObj.getString("post_description"));
                }
                if (singlePostObj.has("post_type")){
                    singleVertical.setPostType(singlePostObj.getString("post_type"));
                }
                if (singlePostObj.has("post_thumbnail")){
                    singleVertical.setPostThumb(singlePostObj.getString("post_thumbnail"));
                }
                if (singlePostObj.has("is_verified_tick")){
                    singleVertical.setVerified(singlePostObj.getBoolean("is_verified_tick"));
                }
                if (singlePostObj.has("post_like_count")){
                    singleVertical.setLikeCount(singlePostObj.getString("post_like_count"));
                }
                if (singlePostObj.has("post_comment_count")){
                    singleVertical.setCommentCount(singlePostObj.getString("post_comment_count"));
                }
                if (singlePostObj.has("post_date")){
                    singleVertical.setPostDate(singlePostObj.getString("post_date"));
                }
                if (singlePostObj.has("user_profile_pic")){
                    singleVertical.setProfilePic(singlePostObj.getString("user_profile_pic"));
                }
                if (singlePostObj.has("user_name")){
                    singleVertical.setUserName(singlePostObj.getString("user_name"));
                }
                if (singlePostObj.has("user_id")){
                    singleVertical.setUserId(singlePostObj.getString("user_id"));
                }
                // is_liked and is_following must be booleans or true or false text; anything else
                // stops parsing at this post.
                if (singlePostObj.has("is_liked")){
                    singleVertical.setLiked(singlePostObj.getBoolean("is_liked"));
                }
                if (singlePostObj.has("is_following")){
                    singleVertical.setFollowing(singlePostObj.getBoolean("is_following"));
                }
                singleVerticalList.add(singleVertical);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return singleVerticalList;
    }

    /**
     * Uses the same data.users source and keys as getSuggestedSearchUserList but fills
     * SearchUserModel through differently named setters, such as setImage for the picture and
     * setCategory for categories.
     */
    public static List<SearchUserModel>getSearchUserList(JSONObject jsonObject){
        List<SearchUserModel> userList=new ArrayList<>();
        try {
            JSONArray usersArray=jsonObject.getJSONObject("data").getJSONArray("users");
            for (int i=0;i<usersArray.length();i++){
                SearchUserModel searchUserModel=new SearchUserModel();
                JSONObject userObject=usersArray.getJSONObject(i);
                if (userObject.has("user_id")){
                    searchUserModel.setUserId(userObject.getString("user_id"));
                }
                if (userObject.has("name")){
                    searchUserModel.setName(userObject.getString("name"));
                }
                if (userObject.has("user_profile_pic")){
                    searchUserModel.setImage(userObject.getString("user_profile_pic"));
                }
                if (userObject.has("is_verified_tick")){
                    searchUserModel.setVerifiedTick(userObject.getBoolean("is_verified_tick"));
                }
                if (userObject.has("followers")){
                    searchUserModel.setFollowers(userObject.getString("followers"));
                }
                if (userObject.has("categories")){
                    searchUserModel.setCategory(userObject.getString("categories"));
                }
                if (userObject.has("about")){
                    searchUserModel.setAbout(userObject.getString("about"));
                }
                userList.add(searchUserModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return userList;
    }

    /**
     * Reads data.posts into SearchPostsModel using only id, title, description, type, thumbnail
     * and owner id. Like, comment and date keys present in the element are ignored.
     */
    public static List<SearchPostsModel> getSearchPostsList(JSONObject jsonObject){
        List<SearchPostsModel>searchPostsModels=new ArrayList<>();
        try {
            JSONArray postsArray=jsonObject.getJSONObject("data").getJSONArray("posts");
            for (int i=0;i<postsArray.length();i++){
                SearchPostsModel searchPostsModel=new SearchPostsModel();
                JSONObject singlePostObj=postsArray.getJSONObject(i);
                if (singlePostObj.has("post_id")){
                    searchPostsModel.setPostId(singlePostObj.getString("post_id"));
                }
                if (singlePostObj.has("post_title")){
                    searchPostsModel.setPostTitle(singlePostObj.getString("post_title"));
                }
                if (singlePostObj.has("post_description")){
                    searchPostsModel.setPostDescription(singlePostObj.getString("post_description"));
                }
                if (singlePostObj.has("post_type")){
                    searchPostsModel.setPostType(singlePostObj.getString("post_type"));
                }
                if (singlePostObj.has("post_thumbnail")){
                    searchPostsModel.setPostThumbnail(singlePostObj.getString("post_thumbnail"));
                }
                if (singlePostObj.has("user_id")){
                    searchPostsModel.setUserId(singlePostObj.getString("user_id"));
                }
                searchPostsModels.add(searchPostsModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return searchPostsModels;
    }

    /**
     * Reads the posts for one tab: the first element of data.posts is an object whose keys are tab
     * names, and tabName picks the array to parse from it.
     */
    public static List<SearchPostsModel> getSearchPostListInTab(JSONObject jsonObject,String tabName){
        List<SearchPostsModel>searchPostsModels=new ArrayList<>();
        try {
            // With an empty posts array, getJSONObject(0) throws and the result is empty. Only
            // element 0 is read, so any later elements of posts are ignored; for tabName T the
            // path is data.posts[0].T.
            JSONArray postsArray=jsonObject.getJSONObject("data").getJSONArray("posts").getJSONObject(0).getJSONArray(tabName);
            for (int i=0;i<postsArray.length();i++){
                SearchPostsModel searchPostsModel=new SearchPostsModel();
                JSONObject singlePostObj=postsArray.getJSONObject(i);
                if (singlePostObj.has("post_id")){
                    searchPostsModel.setPostId(singlePostObj.getString("post_id"));
                }
                if (singlePostObj.has("post_title")){
                    searchPostsModel.setPostTitle(singlePostObj.getString("post_title"));
                }
                if (singlePostObj.has("post_description")){
                    searchPostsModel.setPostDescription(singlePostObj.getString("post_description"));
                }
                if (singlePostObj.has("post_type")){
                    searchPostsModel.setPostType(singlePostObj.getString("post_type"));
                }
                if (singlePostObj.has("post_thumbnail")){
                    searchPostsModel.setPostThumbnail(singlePostObj.getString("post_thumbnail"));
                }
                if (singlePostObj.has("user_id")){
                    searchPostsModel.setUserId(singlePostObj.getString("user_id"));
                }
                searchPostsModels.add(searchPostsModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return searchPostsModels;
    }

    /**
     * Reads data.events into SearchEventsModel; the key title fills setName and event_image fills
     * setImage.
     */
    public static List<SearchEventsModel>getSearchEventsList(JSONObject jsonObject){
        List<SearchEventsModel>searchEventsModels=new ArrayList<>();
        // Declared once outside the loop but given a new object on every pass, so each list entry
        // is still a separate model.
        SearchEventsModel searchEventsModel;
        try {
            // Throws, and so returns an empty list, when "data" is not an object or has no events
            // array.
            JSONArray eventsArray=jsonObject.getJSONObject("data").getJSONArray("events");
            for (int i=0;i<eventsArray.length();i++){
                searchEventsModel=new SearchEventsModel();
                JSONObject singleEventObj=eventsArray.getJSONObject(i);
                if (singleEventObj.has("event_id")){
                    searchEventsModel.setEventId(singleEventObj.getString("event_id"));
                }
                if (singleEventObj.has("title")){
                    searchEventsModel.setName(singleEventObj.getString("title"));
                }
                if (singleEventObj.has("event_image")){
                    searchEventsModel.setImage(singleEventObj.getString("event_image"));
                }
                if (singleEventObj.has("description")){
                    searchEventsModel.setDescription(singleEventObj.getString("description"));
                }
                if (singleEventObj.has("start_date")){
                    searchEventsModel.setStartDate(singleEventObj.getString("start_date"));
                }
                if (singleEventObj.has("end_date")){
                    searchEventsModel.setEndDate(singleEventObj.getString("end_date"));
                }
                if (singleEventObj.has("start_time")){
                    searchEventsModel.setStartTime(singleEventObj.getString("start_time"));
                }
                if (singleEventObj.has("end_time")){
                    searchEventsModel.setEndTime(singleEventObj.getString("end_time"));
                }
                searchEventsModels.add(searchEventsModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return searchEventsModels;
    }

    /**
     * Takes the country array directly; both country_id and country_name are read as strings.
     */
    public static List<CountryModel> getCountriesList(JSONArray resultArray){
        List<CountryModel>countryModels=new ArrayList<>();
        try {
            for (int i=0;i<resultArray.length();i++){
                CountryModel countryModel=new CountryModel();
                JSONObject countryObj=resultArray.getJSONObject(i);
                if (countryObj.has("country_id")){
                    countryModel.setCountryId(countryObj.getString("country_id"));
                }
                if (countryObj.has("country_name")){
                    countryModel.setCountryName(countryObj.getString("country_name"));
                }
                countryModels.add(countryModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return countryModels;
    }

    /**
     * Keeps only state_name from each element, so the models carry names alone and any other key
     * in the element is not read.
     */
    public static List<StatesModel>getStatesList(JSONArray resultArray){
        List<StatesModel>statesModels=new ArrayList<>();
        try {
            for (int i=0;i<resultArray.length();i++){
                StatesModel statesModel=new StatesModel();
                // A null resultArray fails at length() with a NullPointerException that the catch
                // below does not cover.
                JSONObject stateObj=resultArray.getJSONObject(i);
                if (stateObj.has("state_name")){
                    statesModel.setStates(stateObj.getString("state_name"));
                }
                statesModels.add(statesModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return statesModels;
    }

    /**
     * Converts wallet entries from an array the caller has already extracted. id is an int, while
     * amount, expiry_date and created_at stay as strings.
     */
    public static List<WalletHistory>getWalletHistoryList(JSONArray resultArray){
        List<WalletHistory>walletHistories=new ArrayList<>();
        try {
            for (int i=0;i<resultArray.length();i++){
                WalletHistory walletHistory=new WalletHistory();
                JSONObject jsonObject=resultArray.getJSONObject(i);
                if (jsonObject.has("id")){
                    walletHistory.setId(jsonObject.getInt("id"));
                }
                // The entry name comes from the key matched exactly as perticulers.
                if (jsonObject.has("perticulers")){
                    walletHistory.setName(jsonObject.getString("perticulers"));
                }
                // action fills setType and is kept as sent; no mapping to a fixed set of values
                // happens here.
                if (jsonObject.has("action")){
                    walletHistory.setType(jsonObject.getString("action"));
                }
                // amount is read with getString and stored as text; it is not parsed into a
                // number.
                if (jsonObject.has("amount")){
                    walletHistory.setAmount(jsonObject.getString("amount"));
                }
                if (jsonObject.has("expiry_date")){
                    walletHistory.setExpiry(jsonObject.getString("expiry_date"));
                }
                if (jsonObject.has("created_at")){
                    walletHistory.setDate(jsonObject.getString("created_at"));
                }
                walletHistories.add(walletHistory);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return walletHistories;
    }

    /**
     * Parses past events from "data". is_paid is read with getBoolean here, while
     * getTimeLineJsonData reads its is_paid with getInt, so the same key name needs a different
     * value type in each response.
     */
    public static List<EventHistory> getEventHistory(JSONObject jsonObject){
        List<EventHistory>eventHistoryArrayList=new ArrayList<>();
        try {
            JSONArray resultArray=jsonObject.getJSONArray("data");
            for (int i=0;i<resultArray.length();i++){
                EventHistory eventHistory=new EventHistory();
                JSONObject eventObject=resultArray.getJSONObject(i);
                if (eventObject.has("event_id")){
                    eventHistory.setId(eventObject.getString("event_id"));
                }
                if (eventObject.has("title")){
                    eventHistory.setTitle(eventObject.getString("title"));
                }
                if (eventObject.has("description")){
                    eventHistory.setDescription(eventObject.getString("description"));
                }
                if (eventObject.has("created_at")){
                    eventHistory.setDate(eventObject.getString("created_at"));
                }
                if (eventObject.has("status")){
                    eventHistory.setStatus(eventObject.getString("status"));
                }
                if (eventObject.has("event_image")){
                    eventHistory.setImage(eventObject.getString("event_image"));
                }
                if (eventObject.has("is_paid")){
                    eventHistory.setPaid(eventObject.getBoolean("is_paid"));
                }
                // event_price fills setAmount as text.
                if (eventObject.has("event_price")){
                    eventHistory.setAmount(eventObject.getString("event_price"));
                }
                eventHistoryArrayList.add(eventHistory);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return eventHistoryArrayList;
    }

    /**
     * Reads minimal user rows from "data": id, name and profile picture, each optional.
     */
    public static List<BlockedUser> getBlockedUsers(JSONObject jsonObject){
        List<BlockedUser>blockedUsersList=new ArrayList<>();
        try {
            JSONArray userArray=jsonObject.getJSONArray("data");
            for (int i=0;i<userArray.length();i++){
                BlockedUser blockedUser=new BlockedUser();
                JSONObject singleUserObj=userArray.getJSONObject(i);
                if (singleUserObj.has("user_id")){
                    blockedUser.setUserId(singleUserObj.getString("user_id"));
                }
                if (singleUserObj.has("name")){
                    blockedUser.setName(singleUserObj.getString("name"));
                }
                if (singleUserObj.has("user_profile_pic")){
                    blockedUser.setProfile_pic(singleUserObj.getString("user_profile_pic"));
                }
                blockedUsersList.add(blockedUser);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return blockedUsersList;
    }

    /**
     * Takes an array the caller has already extracted and keeps only post id, title, type and
     * thumbnail for each element.
     */
    public static List<ProfilePostsModel> getProfilePosts(JSONArray resultArray){
        List<ProfilePostsModel>profilePostsModels=new ArrayList<>();
        try {
            for (int i=0;i<resultArray.length();i++){
                ProfilePostsModel profilePostsModel=new ProfilePostsModel();
                JSONObject postObj=resultArray.getJSONObject(i);
                if (postObj.has("post_id")){
                    profilePostsModel.setPostId(postObj.getString("post_id"));
                }
                if (postObj.has("post_title")){
                    profilePostsModel.setPostTitle(postObj.getString("post_title"));
                }
                if (postObj.has("post_type")){
                    profilePostsModel.setPostType(postObj.getString("post_type"));
                }
                // post_thumbnail is stored through setPostTumbnail, the setter's own spelling.
                if (postObj.has("post_thumbnail")){
                    profilePostsModel.setPostTumbnail(postObj.getString("post_thumbnail"));
                }
                profilePostsModels.add(profilePostsModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return profilePostsModels;
    }

    /**
     * Works like getProfilePosts but also records user_id, and fills HashtagModel instead.
     */
    public static List<HashtagModel> getHashtagsPosts(JSONArray resultArray){
        List<HashtagModel>hashtagModels=new ArrayList<>();
        try {
            for (int i=0;i<resultArray.length();i++){
                HashtagModel hashtagModel=new HashtagModel();
                JSONObject postObj=resultArray.getJSONObject(i);

                if (postObj.has("post_id")){
                    hashtagModel.setPostId(postObj.getString("post_id"));
                }
                if (postObj.has("user_id")){
                    hashtagModel.setUserId(postObj.getString("user_id"));
                }
                if (postObj.has("post_title")){
                    hashtagModel.setPostTitle(postObj.getString("post_title"));
                }
                if (postObj.has("post_type")){
                    hashtagModel.setPostType(postObj.getString("post_type"));
                }
                if (postObj.has("post_thumbnail")){
                    hashtagModel.setPostThumbnail(postObj.getString("post_thumbnail"));
                }
                hashtagModels.add(hashtagModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return hashtagModels;
    }

    /**
     * Reads the same keys as getEntertainerList plus viewed_at, which is kept as the string the
     * server sends.
     */
    public static List<ViewersModel> getViewersList(JSONObject jsonObject){
        List<ViewersModel> viewersModelList=new ArrayList<>();
        try {
            JSONArray resultArray=jsonObject.getJSONArray("data");
            for (int i=0;i<resultArray.length();i++){
                ViewersModel viewersModel=new ViewersModel();
                JSONObject viewerObj=resultArray.getJSONObject(i);
                if (viewerObj.has("about")){
                    viewersModel.setAbout(viewerObj.getString("about"));
                }
                if (viewerObj.has("categories")){
                    viewersModel.setCategories(viewerObj.getString("categories"));
                }
                if (viewerObj.has("user_id")){
                    viewersModel.setUserId(viewerObj.getString("user_id"));
                }
                if (viewerObj.has("is_following")){
                    viewersModel.setFollowing(viewerObj.getBoolean("is_following"));
                }
                if (viewerObj.has("is_verified_tick")){
                    viewersModel.setVerified(viewerObj.getBoolean("is_verified_tick"));
                }
                if (viewerObj.has("followers")){
                    viewersModel.setFollowers(viewerObj.getString("followers"));
                }
                if (viewerObj.has("name")){
                    viewersModel.setName(viewerObj.getString("name"));
                }
                if (viewerObj.has("user_profile_pic")){
                    viewersModel.setProfilePic(viewerObj.getString("user_profile_pic"));
                }
                if (viewerObj.has("viewed_at")){
                    viewersModel.setViewedAt(viewerObj.getString("viewed_at"));
                }
                viewersModelList.add(viewersModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return viewersModelList;
    }

    /**
     * Reads workshops from "data" using workshop_-prefixed keys. is_active must be a boolean or
     * true or false text, otherwise the list stops there.
     */
    public static List<WorkshopModel> getWorkshopList(JSONObject jsonObject){
        List<WorkshopModel>workshopModels=new ArrayList<>();
        try {
            JSONArray resultArray=jsonObject.getJSONArray("data");
            for (int i=0;i<resultArray.length();i++){
                WorkshopModel workshopModel=new WorkshopModel();
                JSONObject singleObj=resultArray.getJSONObject(i);
                if (singleObj.has("workshop_id")){
                    workshopModel.setWorkshopId(singleObj.getString("workshop_id"));
                }
                if (singleObj.has("workshop_title")){
                    workshopModel.setTitle(singleObj.getString("workshop_title"));
                }
                if (singleObj.has("workshop_description")){
                    workshopModel.setDescription(singleObj.getString("workshop_description"));
                }
                if (singleObj.has("workshop_thumbnail")){
                    workshopModel.setImage(singleObj.getString("workshop_thumbnail"));
                }
                if (singleObj.has("is_active")){
                    workshopModel.setActive(singleObj.getBoolean("is_active"));
                }
                workshopModels.add(workshopModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return workshopModels;
    }

    /**
     * Builds TimeLineModel items from an extracted array using only the core post and author keys
     * of getTimeLineJsonData. The ad, reshare, redirect and username keys are not read, so those
     * fields stay as the new model has them even when an element carries them.
     */
    public static List<TimeLineModel> getSuggestedPost(JSONArray resultArray){
        List<TimeLineModel> timeLineModelList = new ArrayList<>();
        try {
            for (int  i=0;i<resultArray.length();i++){
                // The element is fetched before the model is made, the reverse of the other loops;
                // neither step depends on the other, so the order changes nothing.
                JSONObject resultObject = resultArray.getJSONObject(i);
                TimeLineModel timeLineModel = new TimeLineModel();
                if (resultObject.has("post_id")) {
                    timeLineModel.setPostId(resultObject.getString("post_id"));
                }
                if (resultObject.has("post_title")) {
                    timeLineModel.setPostTitle(resultObject.getString("post_title"));
                }
                if (resultObject.has("post_description")) {
                    timeLineModel.setPostDescription(resultObject.getString("post_description"));
                }
                if (resultObject.has("post_type")) {
                    timeLineModel.setPostType(resultObject.getString("post_type"));
                }
                if (resultObject.has("post_thumbnail")) {
                    timeLineModel.setPostThumbnail(resultObject.getString("post_thumbnail"));
                }
                if (resultObject.has("post_like_count")) {
                    timeLineModel.setPostLikeCount(resultObject.getString("post_like_count"));
                }
                if (resultObject.has("post_comment_count")) {
                    timeLineModel.setPostCommentCount(resultObject.getString("post_comment_count"));
                }
                // is_liked, is_verified_tick and is_following go through getBoolean; a 0 or 1 in
                // any of them stops the suggestions at this post.
                if (resultObject.has("is_liked")) {
                    timeLineModel.setLiked(resultObject.getBoolean("is_liked"));
                }
                if (resultObject.has("post_date")) {
                    timeLineModel.setPostDate(resultObject.getString("post_date"));
                }
                if (resultObject.has("user_id")) {
                    timeLineModel.setUserId(resultObject.getString("user_id"));
                }
                if (resultObject.has("user_name")) {
                    timeLineModel.setName(resultObject.getString("user_name"));
                }
                if (resultObject.has("is_verified_tick")) {
                    timeLineModel.setVerified(resultObject.getBoolean("is_verified_tick"));
                }
                if (resultObject.has("user_profile_pic")) {
                    timeLineModel.setUserProfilePic(resultObject.getString("user_profile_pic"));
                }
                if (resultObject.has("is_following")) {
                    timeLineModel.setFollowing(resultObject.getBoolean("is_following"));
                }
                timeLineModelList.add(timeLineModel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return timeLineModelList;
    }

    /**
     * Reads opportunities from "data". address fills setLocation and posted_by fills setPostedBy,
     * with every field read as a string.
     */
    public static List<OpportunityModel>getOpportunityList(JSONObject jsonObject){
        List<OpportunityModel>opportunityModels=new ArrayList<>();
        try {
            JSONArray resultArray=jsonObject.getJSONArray("data");
            for (int i=0;i<resultArray.length();i++){
                OpportunityModel opportunityModel=new OpportunityModel();
                JSONObject opportunityObj=resultArray.getJSONObject(i);
                if (opportunityObj.has("opportunity_id")){
                    opportunityModel.setOpportunityId(opportunityObj.getString("opportunity_id"));
                }
                if (opportunityObj.has("title")){
                    opportunityModel.setTitle(opportunityObj.getString("title"));
                }
                if (opportunityObj.has("description")){
                    opportunityModel.setDescription(opportunityObj.getString("description"));
                }
                if (opportunityObj.has("opportunity_image")){
                    opportunityModel.setImage(opportunityObj.getString("opportunity_image"));
                }
                // The date comes from the key post_date and is stored unparsed through setDate.
                if (opportunityObj.has("post_date")){
                    opportunityModel.setDate(opportunityObj.getString("post_date"));
                }
                if (opportunityObj.has("address")){
                    opportunityModel.setLocation(opportunityObj.getString("address"));
                }
                if (opportunityObj.has("category")){
                    opportunityModel.setCategory(opportunityObj.getString("category"));
                }
                if (opportunityObj.has("posted_by")){
                    opportunityModel.setPostedBy(opportunityObj.getString("posted_by"));
                }
                opportunityModels.add(opportunityModel);
            }
        }catch (JSONException e){
            // As in the other parsers, opportunities parsed before a failing element are returned
            // and the rest are dropped without notice to the caller.
            e.printStackTrace();
        }
        return opportunityModels;
    }
}
