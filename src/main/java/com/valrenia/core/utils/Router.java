/*
 * Builds the request and share URLs for the app's server modules. Each nested class keeps a static
 * base URL taken from Settings when that class is first used, and its methods add path segments
 * and query parameters to it. Most results then pass through withAuthParams, which joins the
 * signed-in user's userId, token and authProvider by string concatenation, or through
 * appendAuthParams, which adds the same three values through Uri.Builder. Both read
 * MainApplication's current userMain on every call, so that user must be loaded before any URL
 * that carries credentials is built. The DeepLink share links, Blogs.related, Blogs.search and
 * PreLoginUser return URLs with no credentials.
 */
package com.valrenia.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.utils.LocationUtils;

import java.util.Locale;

import org.json.JSONArray;

/**
 * This class is responsible for formatting urls for the runtime environment based
 * on the configuration set in Settings.java
 */

public class Router
{
    public static String userIdSuffix = "&userId=";

    public static String authQuery(String prefix)
    {
        // The user is read fresh on each call, so a URL built after a login or logout carries the
        // credentials current at that moment. A null userMain throws NullPointerException here.
        UserMain user = MainApplication.getInstance().data.userMain;
        StringBuilder builder = new StringBuilder();

        // When called from withAuthParams, prefix already ends in "&" or "?", so this branch adds
        // nothing. A direct caller passing a bare URL gets "&userId=..." and must supply its own
        // "?".
        if(!(prefix.endsWith("&") || prefix.endsWith("?")))
        {
            builder.append("&");
        }


        // This is a plain substring test, not a parameter lookup. Any occurrence of "userId" in
        // the path, a key or a value suppresses the pair. For example, "…/recommended?userId=5&"
        // keeps the caller's userId=5, and the signed-in id is not added a second time.
        if(!prefix.contains("userId"))
        {
            builder.append("userId=");
            builder.append(user.getUserId());
            builder.append("&");
        }

        // Token and provider are joined as raw text without percent-encoding. appendAuthParams, by
        // contrast, lets Uri.Builder encode them.
        builder.append("token=");
        builder.append(user.token);

        builder.append("&authProvider=");
        builder.append(user.authProvider);

        return builder.toString();
    }

    public static String withAuthParams(String url)
    {
        String ret = url;
        // Any "?" anywhere in url counts as an existing query, so the credentials are joined with
        // "&" instead of starting a new query.
        if (url.contains("?"))
        {
            ret += "&";
            // ret still begins with the original url, so authQuery's "userId" check covers the
            // caller's own parameters as well as the separator.
            ret += authQuery(ret);
        } else
        {
            ret += "?";
            ret += authQuery(ret);
        }
        return ret;
    }

    /**
     * Adds userId, token and authProvider as encoded query parameters to the given builder. It
     * changes that builder and returns it for chaining. Unlike authQuery, it does not check for an
     * existing userId, so a builder that already has one ends up with two. Callers turn the result
     * into a string with toString, which builds the Uri, or with build().toString().
     */
    public static Uri.Builder appendAuthParams(Uri.Builder builder)
    {
        UserMain user = MainApplication.getInstance().data.userMain;
        builder.appendQueryParameter("userId", user.getUserId());
        builder.appendQueryParameter("token", user.token);
        builder.appendQueryParameter("authProvider", user.authProvider);
        return builder;
    }

    /**
     * Quiz endpoints under the QUIZ module URL. The paths here start without a slash, so the
     * separator between the module URL and "quiz/…", "responses/…" or "rewards/…" has to come from
     * the module URL itself.
     */
    public static class Quiz
    {
        /**
         * Evaluated once, when Quiz is first touched. A different value returned by Settings
         * afterwards does not change URLs built by this class.
         */
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.QUIZ);

        public static String syncTimeWithServer()
        {
            return withAuthParams(baseUrl + "quiz/syncTimeWithServer");
        }

        public static String sendQuizToApp()
        {
            return withAuthParams(baseUrl + "quiz/sendQuizToApp");
        }

        public static String faq()
        {
            return withAuthParams(baseUrl + "quiz/faq");
        }

        public static String activeUsersCount()
        {
            // The path is "activeusersCount" with a lowercase "u", unlike the method name.
            // removeActiveUsersCount below uses the same path.
            return withAuthParams(baseUrl + "quiz/activeusersCount");
        }

        public static String removeActiveUsersCount()
        {
            // The same path as activeUsersCount, but isRemove=true already opens the query.
            // withAuthParams therefore joins the credentials with "&", giving
            // "…/quiz/activeusersCount?isRemove=true&userId=…&token=…&authProvider=…".
            return withAuthParams(baseUrl + "quiz/activeusersCount?isRemove=true");
        }

        public static String addResponse()
        {
            return withAuthParams(baseUrl + "responses/addResponse");
        }

        public static String getRewards()
        {
            return withAuthParams(baseUrl + "rewards/getRewards");
        }

        public static String addReward()
        {
            return withAuthParams(baseUrl + "rewards/addReward");
        }

        public static String getRewardsForWinningPeople() { return withAuthParams(baseUrl + "rewards/getRewardsForWinningPeople");}
    }

    /**
     * Wallet endpoints. The base ends in "wallet" with no slash, so each method supplies the
     * leading "/" of its segment.
     */
    public static class Wallet
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "wallet";

        public static String view()
        {
            return withAuthParams(baseUrl + "/view");
        }

        public static String sendOtp()
        {
            return withAuthParams(baseUrl + "/sendOtp");
        }

        public static String verifyOtp()
        {
            return withAuthParams(baseUrl + "/verify");
        }

        public static String redeemToPaytm()
        {
            return withAuthParams(baseUrl + "/redeemToPaytm");
        }
    }

    /**
     * Leaderboard endpoints under "mom-weekly-leaderboard" in the GENERAL module. Both add a
     * slash-prefixed segment and credentials.
     */
    public static class MomLeaderboard
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "mom-weekly-leaderboard";

        public static String latest()
        {
            return withAuthParams(baseUrl + "/getlatest");
        }

        public static String superMoms()
        {
            return withAuthParams(baseUrl + "/get-super-moms");
        }
    }

    /**
     * Blog URLs use two roots. blogsUrl comes from the GENERAL API module and serves recommended.
     * blogPostBaseUrl comes from the website URL plus "blog/" and serves single posts, related
     * posts and search.
     */
    public static class Blogs
    {
        private static String blogsUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "blogs";

        private static String blogPostBaseUrl = Settings.getWebsiteUrl() + "blog/";

        /**
         * Builds "…/blogs/recommended?offset=…&count=…&language=…". Because that query already
         * exists, withAuthParams joins the credentials with "&". Offset and count are sent as
         * decimal text, so offset 20 and count 10 become "20" and "10".
         */
        public static String recommended(int offset, int count)
        {
            Uri.Builder builder = Uri.parse(blogsUrl).buildUpon().appendPath("recommended");

            builder.appendQueryParameter("offset", offset + "");
            builder.appendQueryParameter("count", count + "");
            // Lowercasing with Locale.ENGLISH keeps the code independent of the device locale.
            // Under a Turkish default locale, "HI" would otherwise become "hı" instead of "hi".
            builder.appendQueryParameter("language", Constants.currentLanguage.getCode().toLowerCase(Locale.ENGLISH));
            return withAuthParams(builder.build().toString());
        }

        /**
         * appendPath percent-encodes id as one segment, so a "/" inside id becomes "%2F" instead
         * of adding a path level. The credentials start a new query with "?".
         */
        public static String blogPost(String id)
        {
            Uri.Builder builder = Uri.parse(blogPostBaseUrl).buildUpon().appendPath("getBlogPost");
            builder.appendPath(id);
            return withAuthParams(builder.build().toString());
        }

        /**
         * Adds app=1 and the lowercased language, with no credentials. The result is
         * "…blog/related/{blogId}?app=1&language=…".
         */
        public static String related(String blogId)
        {
            Uri.Builder uri = Uri.parse(blogPostBaseUrl).buildUpon().appendPath("related");
            uri.appendPath(blogId);
            uri.appendQueryParameter("app", "1");
            uri.appendQueryParameter("language", Constants.currentLanguage.getCode().toLowerCase(Locale.ENGLISH));
            return uri.build().toString();
        }

        /**
         * Returns "…blog/search" with no query and no credentials.
         */
        public static String search()
        {
            Uri.Builder uri = Uri.parse(blogPostBaseUrl).buildUpon().appendPath("search");
            return uri.build().toString();
        }
    }

    /**
     * Group endpoints. Each method appends one encoded segment to "…/groups", and since there is
     * no query yet, withAuthParams opens one with "?".
     */
    public static class Groups
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "groups";

        public static String groupsFeed()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("groupsFeed");
            return withAuthParams(uri.build().toString());
        }

        public static String groupPage()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("groupPage");
            return withAuthParams(uri.build().toString());
        }

        public static String groupDetails()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("groupDetails");
            return withAuthParams(uri.build().toString());
        }

        public static String groupMembers()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("groupMembers");
            return withAuthParams(uri.build().toString());
        }

        public static String joinGroup()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("joinGroup");
            return withAuthParams(uri.build().toString());
        }

        public static String leaveGroup()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("leaveGroup");
            return withAuthParams(uri.build().toString());
        }

        public static String removeFromGroup()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("removeFromGroup");
            return withAuthParams(uri.build().toString());
        }

        public static String addUsersToGroup()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("addUsersToGroup");
            return withAuthParams(uri.build().toString());
        }
    }

    /**
     * Daily tracker endpoints. The paths are joined by concatenation to a base with no trailing
     * slash.
     */
    public static class DailyTracker
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "dailytracker";

        public static String datesByType()
        {
            return withAuthParams(baseUrl + "/dates-by-type");
        }

        public static String sectionsForDate()
        {
            return withAuthParams(baseUrl + "/sections-for-date");
        }
    }

    /**
     * Marketplace URLs under the COMMERCE module, rooted at "peerpeer". Some methods use
     * Uri.Builder and some use concatenation.
     */
    public static class Peer2Peer
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.COMMERCE) + "peerpeer";

        /**
         * Returns the bare "…peerpeer" root with credentials, giving "…peerpeer?userId=…".
         */
        public static String peer2PeerUrl()
        {
            return withAuthParams(baseUrl);
        }

        public static String recommended()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon();
            uri.appendPath("recommended");
            return withAuthParams(uri.build().toString());
        }

        /**
         * userId is concatenated as raw text, so it is not percent-encoded, unlike the segments
         * added with appendPath in this class.
         */
        public static String dictionary(String userId)
        {
            return withAuthParams(baseUrl + "/dictionary/" + userId);
        }

        /**
         * "/?itemId=" opens the query, so the credentials follow with "&". The id goes in as raw
         * text.
         */
        public static String itemById(String id)
        {
            return withAuthParams(baseUrl + "/?itemId=" + id);
        }

        /**
         * The userId argument becomes an encoded path segment, and the signed-in user's id is
         * added as the userId query. Since the built URL now contains "userId", withAuthParams
         * adds only token and authProvider. Example: completeForUser("u2") for signed-in user "u1"
         * gives "…peerpeer/complete/u2?userId=u1&token=…&authProvider=…".
         */
        public static String completeForUser(String userId)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon();
            uri.appendPath("complete");
            uri.appendPath(userId);
            uri.appendQueryParameter("userId",MainApplication.getInstance().data.userMain.getUserId());
            return withAuthParams(uri.build().toString());
        }

        public static String sold()
        {
            return withAuthParams(baseUrl + "/sold");
        }

        public static String unsold()
        {
            return withAuthParams(baseUrl + "/unsold");
        }

        public static String itemsForUser(String userId)
        {
            return withAuthParams(baseUrl + "/itemsforuser/" + userId);
        }
    }

    /**
     * Service-provider admin endpoints under "serviceAdmin". Both build their URL with Uri.Builder
     * and then add credentials by concatenation.
     */
    public static class ServiceAdmins
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "serviceAdmin";

        /**
         * category + "" turns a null category into the text "null". gpsCoordinates is read only
         * when useLocation is true, so it may be null when useLocation is false. Coordinates are
         * written in Java's double form, for example 12.97 becomes "12.97".
         */
        public static String fetchByCategory(String category, int offset, int count, boolean useLocation, LocationUtils.LatLong gpsCoordinates)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon();
            uri.appendPath("fetch-by-category");
            uri.appendQueryParameter("category", category + "");
            uri.appendQueryParameter("offset", offset + "");
            uri.appendQueryParameter("count", count + "");

            if (useLocation)
            {
                uri.appendQueryParameter("latitude", gpsCoordinates.latitude + "");
                uri.appendQueryParameter("longitude", gpsCoordinates.longitude + "");
            }

            return withAuthParams(uri.build().toString());
        }

        /**
         * Adds offset, count and query in that order. A null query is sent as the text "null"
         * because of the + "" conversion.
         */
        public static String search(String query, int offset, int count, String location)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon();
            uri.appendPath("search");
            uri.appendQueryParameter("offset", offset + "");
            uri.appendQueryParameter("count", count + "");
            uri.appendQueryParameter("query", query + "");
            return withAuthParams(uri.build().toString());
        }
    }

    /**
     * Service category listing under "serviceProvider".
     */
    public static class ServiceTypes
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "serviceProvider";

        /**
         * The base is extended by string concatenation before parsing. visible=true is sent on
         * every call, and latitude and longitude are added only when useLocation is true.
         */
        public static String serviceCategories(double latitude, double longitude, boolean useLocation)
        {
            Uri.Builder uri = Uri.parse(baseUrl + "/servicecategories").buildUpon();
            uri.appendQueryParameter("visible", "true");
            if (useLocation)
            {
                uri.appendQueryParameter("latitude", latitude + "");
                uri.appendQueryParameter("longitude", longitude + "");
            }
            return withAuthParams(uri.build().toString());
        }
    }

    /**
     * Builds the credentialed "…/invite/phone-contacts" URL.
     */
    public static class Invite
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "invite";

        public static String phoneContacts()
        {
            return withAuthParams(baseUrl + "/phone-contacts");
        }
    }

    /**
     * Builds the credentialed "phone-contacts" root URL.
     */
    public static class PhoneContacts
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "phone-contacts";

        public static String phoneContactsUrl()
        {
            return withAuthParams(baseUrl);
        }
    }

    /**
     * Builds the credentialed "social-friends" root URL.
     */
    public static class SocialFriends
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "social-friends";

        public static String socialFriendsUrl()
        {
            return withAuthParams(baseUrl);
        }
    }

    /**
     * Builds the credentialed "report-abuse" root URL.
     */
    public static class Report
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "report-abuse";

        public static String reportAbuseUrl()
        {
            return withAuthParams(baseUrl);
        }
    }

    /**
     * Referral endpoints under "referrals" in the GENERAL module.
     */
    public static class Referrals
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "referrals";

        /**
         * baseCode is joined into the path without encoding. isValid below builds its URL the same
         * way under "/isvalid/".
         */
        public static String claim(String baseCode)
        {
            return withAuthParams(baseUrl + "/claim/" + baseCode);
        }

        /**
         * mobilenumber and otp are encoded query values. The credentials therefore follow with
         * "&", giving "…/referrals/otpecho?mobilenumber=…&otp=…&userId=…".
         */
        public static String otpEcho(String mobileNumber, String otp)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("otpecho");
            uri.appendQueryParameter("mobilenumber", mobileNumber);
            uri.appendQueryParameter("otp", otp + "");
            return withAuthParams(uri.build().toString());
        }

        public static String isValid(String baseCode)
        {
            return withAuthParams(baseUrl + "/isvalid/" + baseCode);
        }
    }

    /**
     * Builds the credentialed "…/vaccine/raw" URL.
     */
    public static class Vaccines
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "vaccine";

        public static String raw()
        {
            return withAuthParams(baseUrl + "/raw");
        }
    }

    /**
     * Open group endpoints. search, categories and recommendations encode their segment through
     * Uri.Builder, while joinGroup concatenates "/joingroup".
     */
    public static class OpenGroup
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "opengroup";

        public static String search()
        {
            Uri uri = Uri.parse(baseUrl).buildUpon().appendPath("search").build();
            return withAuthParams(uri.toString());
        }

        public static String categories()
        {
            Uri uri = Uri.parse(baseUrl).buildUpon().appendPath("categories").build();
            return withAuthParams(uri.toString());
        }

        public static String recommendations()
        {
            Uri uri = Uri.parse(baseUrl).buildUpon().appendPath("recommendations").build();
            return withAuthParams(uri.toString());
        }

        public static String joinGroup()
        {
            return withAuthParams(baseUrl + "/joingroup");
        }
    }

    /**
     * Media vault endpoints under "vault", grouped by the second path level: static, media,
     * albums, milestone and v86Albums. Every method concatenates a fixed path and adds
     * credentials.
     */
    public static class MediaVault
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "vault";

        public static String editOptions()
        {
            return withAuthParams(baseUrl + "/static/editoptions");
        }

        public static String saveMedia()
        {
            return withAuthParams(baseUrl + "/media/save");
        }

        public static String updateMedia()
        {
            return withAuthParams(baseUrl + "/media/update");
        }

        public static String updateAlbum()
        {
            return withAuthParams(baseUrl + "/media/album/update");
        }

        public static String createAlbum()
        {
            return withAuthParams(baseUrl + "/albums/create");
        }

        public static String createMilestone()
        {
            return withAuthParams(baseUrl + "/milestone/create");
        }

        public static String deleteAlbum()
        {
            return withAuthParams(baseUrl + "/albums/delete");
        }

        public static String getV86Albums()
        {
            return withAuthParams(baseUrl + "/v86Albums/getAlbums");
        }

        public static String getV86Media()
        {
            return withAuthParams(baseUrl + "/v86Albums/getMedia");
        }

        public static String v86AlbumDetails()
        {
            return withAuthParams(baseUrl + "/v86Albums/albumdetails");
        }

        public static String createV86Milestone()
        {
            return withAuthParams(baseUrl + "/v86Albums/createMilestone");
        }

        public static String updateV86Milestone()
        {
            return withAuthParams(baseUrl + "/v86Albums/updateMilestone");
        }

        public static String createMonthlyAlbum()
        {
            return withAuthParams(baseUrl + "/v86Albums/createMonthlyAlbum");
        }
    }

    /**
     * Two roots share the "r" suffix. baseUrl comes from the GENERAL API module and is used only
     * by cardLink, with credentials. shortLinkBaseUrl comes from the website base URL and serves
     * the shareable links, which carry no credentials. Most share links embed the signed-in user's
     * referralCode as a path segment.
     */
    public static class DeepLink
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "r";

        private static String shortLinkBaseUrl = Settings.getWebsiteBaseUrl() + "r";

        /**
         * Returns "…r/getcard?userId=…&token=…&authProvider=…".
         */
        public static String cardLink()
        {
            Uri uri = Uri.parse(baseUrl).buildUpon().appendPath("getcard").build();
            return withAuthParams(uri.toString());
        }

        /**
         * Produces "…r/i/{referralCode}/{own referralCode}". The argument comes first and the
         * signed-in user's code second, and both are encoded segments.
         */
        public static String inviteLink(String referralCode)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("i").appendPath(referralCode).appendPath(MainApplication.getInstance().data.userMain.referralCode);
            return uri.build().toString();
        }

        /**
         * Short-link shape "r/{type letter}/{id}/{own referralCode}". threadLink uses "t",
         * milestoneLink uses "ml" and feedLink uses "f" with the same layout.
         */
        public static String postLink(String postId)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("p").appendPath(postId).appendPath(MainApplication.getInstance().data.userMain.referralCode);
            return uri.build().toString();
        }


        public static String threadLink(String threadId)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("t").appendPath(threadId).appendPath(MainApplication.getInstance().data.userMain.referralCode);
            return uri.build().toString();
        }

        public static String milestoneLink(String milestoneId)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("ml").appendPath(milestoneId).appendPath(MainApplication.getInstance().data.userMain.referralCode);
            return uri.build().toString();
        }

        public static String feedLink(String feedId)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("f").appendPath(feedId).appendPath(MainApplication.getInstance().data.userMain.referralCode);
            return uri.build().toString();
        }

        /**
         * Birthday links name the user, then a marker, then a number, and add no referral code.
         * Example: birthdayYearLink("u1", 2) gives "…r/b/u1/y/2". birthdayMonthLink uses "m" and
         * birthdayEndLink uses "e" in the same position.
         */
        public static String birthdayYearLink(String userId, int year)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("b").appendPath(userId).appendPath("y").appendPath(year + "");
            return uri.build().toString();
        }

        public static String birthdayMonthLink(String userId, int month)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("b").appendPath(userId).appendPath("m").appendPath(month + "");
            return uri.build().toString();
        }

        public static String birthdayEndLink(String userId, int end)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("b").appendPath(userId).appendPath("e").appendPath(end + "");
            return uri.build().toString();
        }

        /**
         * The order differs from the other share links: the signed-in user's referralCode comes
         * before the userId argument, as in "…r/l/{own code}/{userId}".
         */
        public static String leaderboardLink(String userId)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("l").appendPath(MainApplication.getInstance().data.userMain.referralCode).appendPath(userId);
            return uri.build().toString();
        }

        /**
         * Segments are ordered code, badgeId, category, so category ends up last even though it is
         * the first argument. Example: badgeLink("mom", "b7") gives "…r/bg/{own code}/b7/mom".
         */
        public static String badgeLink(String category, String badgeId)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("bg").appendPath(MainApplication.getInstance().data.userMain.referralCode).appendPath(badgeId).appendPath(category);
            return uri.build().toString();
        }

        /**
         * preview selects the last segment: true gives "expecting" and false gives "parent".
         * Example: pageTypeLink(true, "home") gives "…r/pt/home/w/expecting". No referral code or
         * credentials are added.
         */
        public static String pageTypeLink(boolean preview, String name)
        {
            Uri.Builder uri = Uri.parse(shortLinkBaseUrl).buildUpon();
            uri.appendPath("pt").appendPath(name).appendPath("w").appendPath(preview ? "expecting" : "parent");
            return uri.build().toString();
        }
    }

    /**
     * Video upload URL, rooted at the separate video controller URL instead of a module URL.
     */
    public static class Video
    {
        private static String baseUrl = Settings.getVideoControllerUrl();


        /**
         * Appends "video" and "upload" as encoded segments, then the credentials as encoded query
         * parameters, giving "…/video/upload?userId=…&token=…&authProvider=…".
         */
        public static String uploadUrl()
        {
            Uri.Builder ret = Uri.parse(baseUrl).buildUpon();

            ret.appendPath("video");
            ret.appendPath("upload");
            return appendAuthParams(ret).toString();
        }

    }

    /**
     * Chat endpoints under the CHAT module. Message and fetch URLs use appendAuthParams on a
     * builder, while the group and list URLs concatenate a path and use withAuthParams.
     */
    public static class Chat
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.CHAT) + "chat";

        /**
         * userId is the chat partner, encoded as a path segment. The userId query added by
         * appendAuthParams is the signed-in user, so both ids appear, as in
         * "…chat/get/u2?userId=u1&token=…".
         */
        public static String getChat(String userId)
        {
            Uri.Builder ret = Uri.parse(baseUrl).buildUpon().appendPath("get").appendPath(userId);
            return appendAuthParams(ret).toString();
        }

        public static String newIndividualMsg()
        {
            Uri.Builder ret = Uri.parse(baseUrl).buildUpon().appendPath("newIChatMsg");
            return appendAuthParams(ret).toString();
        }

        public static String newGroupMsg()
        {
            Uri.Builder ret = Uri.parse(baseUrl).buildUpon().appendPath("newGChatMsg");
            return appendAuthParams(ret).toString();
        }

        public static String newBulkMsg()
        {
            Uri.Builder ret = Uri.parse(baseUrl).buildUpon().appendPath("newBulkChatMsg");
            return appendAuthParams(ret).toString();
        }

        public static String echoMsg()
        {
            Uri.Builder ret = Uri.parse(baseUrl).buildUpon().appendPath("echoMsg");
            return appendAuthParams(ret).toString();
        }

        public static String queuedMessages()
        {
            return withAuthParams(baseUrl + "/queued-messages");
        }

        /**
         * stickersBuilder is created once, when Stickers is first used. It reads Chat.baseUrl, so
         * Chat is initialized first.
         */
        public static class Stickers
        {
            private static Uri.Builder stickersBuilder = Uri.parse(baseUrl).buildUpon().appendPath("stickers");

            /**
             * Yields "…chat/stickers/c/general/v2?userId=…&token=…&authProvider=…".
             */
            public static String generalStickers()
            {
                // work on a copy so the shared builder is not extended on every call
                return appendAuthParams(stickersBuilder.build().buildUpon().appendPath("c").appendPath("general").appendPath("v2")).toString();
            }
        }

        public static String myGroups()
        {
            return withAuthParams(baseUrl + "/mygroups");
        }

        public static String addGroup()
        {
            return withAuthParams(baseUrl + "/addgroup");
        }

        public static String blockedLists()
        {
            return withAuthParams(baseUrl + "/blockedLists");
        }

        /**
         * groupId is concatenated unencoded under "/dictionary/group/". groupDetailsV2, exitGroup
         * and syncGroupV2 build their URLs the same way.
         */
        public static String groupDictionary(String groupId)
        {
            return withAuthParams(baseUrl + "/dictionary/group/" + groupId);
        }

        public static String activityReport()
        {
            return withAuthParams(baseUrl + "/activityReport");
        }

        public static String reJoinGroup()
        {
            return withAuthParams(baseUrl + "/reJoinGroup");
        }

        public static String groupDetailsV2(String groupId)
        {
            return withAuthParams(baseUrl + "/groupDetails/v2/" + groupId);
        }

        public static String exitGroup(String groupId)
        {
            return withAuthParams(baseUrl + "/exitgroup/" + groupId);
        }
        public static String syncGroupV2(String groupId)
        {
            return withAuthParams(baseUrl + "/syncgroup/v2/" + groupId);
        }

        public static String joinAutoGroup()
        {
            return withAuthParams(baseUrl + "/joinAutoGroup");
        }

        /**
         * query and count are encoded parameters on "…chat/search/forwardable", so the credentials
         * are joined with "&".
         */
        public static String searchForwardable(String query, int count)
        {
            Uri.Builder ret = Uri.parse(baseUrl).buildUpon().appendPath("search").appendPath("forwardable");
            ret.appendQueryParameter("query", query);
            ret.appendQueryParameter("count", count + "");
            return withAuthParams(ret.build().toString());
        }

    }

    /**
     * Comments on posts, under the POST module's "commentspost". This is separate from the FORUM
     * Comment class, which has similarly named methods.
     */
    public static class PostComment
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.POST) + "commentspost";

        public static String commentsPost()
        {
            return withAuthParams(baseUrl);
        }

        public static String like()
        {
            return withAuthParams(baseUrl + "/like");
        }

        /**
         * "/?commentId=" opens the query with the raw id, so the credentials follow with "&".
         */
        public static String commentById(String id)
        {
            return withAuthParams(baseUrl + "/?commentId=" + id);
        }

        public static String likesFor(String id)
        {
            return withAuthParams(baseUrl + "/likes/" + id);
        }

    }

    /**
     * Post endpoints under the POST module's "posts" base, which is also shared by SavePost.
     */
    public static class Post
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.POST) + "posts";

        public static String posts()
        {
            return withAuthParams(baseUrl);
        }

        /**
         * The offset is derived from a 1-based page: pageNumber 3 with pageSize 10 gives offset
         * 20, and pageNumber 1 gives 0. The explicit userId argument means withAuthParams adds no
         * second userId, so the argument's value is the one sent.
         */
        public static String recommendedV2(String userId, String kidId, int pageNumber, int pageSize)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            builder.appendPath("recommended");
            builder.appendPath("v2");
            builder.appendQueryParameter("userId", userId);
            builder.appendQueryParameter("offset", (pageNumber - 1) * pageSize + "");
            builder.appendQueryParameter("count", pageSize + "");
            return withAuthParams(builder.build().toString());
        }

        public static String byTags()
        {
            return withAuthParams(baseUrl + "/bytags");
        }

        public static String byChannel()
        {
            return withAuthParams(baseUrl + "/bychannel");
        }

        public static String favourite()
        {
            return withAuthParams(baseUrl + "/action/favourite");
        }

        public static String postById(String id)
        {
            // Joins "/?postId=" and the raw id, so the credentials follow with "&".
            return withAuthParams(baseUrl + "/?postId=" + id);
        }

        public static String likesFor(String id)
        {
            return withAuthParams(baseUrl + "/likes/" + id);
        }

        /**
         * The millis value is sent as its decimal digits under sinceTimeInMillis.
         */
        public static String newPostsCount(long lastFetchInMillis)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon();
            uri.appendPath("new-posts-count");
            uri.appendQueryParameter("sinceTimeInMillis", lastFetchInMillis + "");
            return withAuthParams(uri.build().toString());
        }

        /**
         * referenceId becomes an encoded segment after "comments/v2", and offset and count follow
         * as query values.
         */
        public static String comments(String referenceId, int offset, int count)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            builder.appendPath("comments");
            builder.appendPath("v2");
            builder.appendPath(referenceId);

            builder.appendQueryParameter("offset", offset + "");
            builder.appendQueryParameter("count", count + "");
            return withAuthParams(builder.build().toString());
        }

        /**
         * onlyEarlierComments is sent as "true" or "false" under the key paginatedComments.
         */
        public static String completeV2(String postId, boolean onlyEarlierComments)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            builder.appendPath("complete");
            builder.appendPath("v2");
            builder.appendPath(postId);
            builder.appendQueryParameter("paginatedComments", onlyEarlierComments + "");
            return withAuthParams(builder.build().toString());
        }

        public static String votePoll()
        {
            return withAuthParams(baseUrl + "/action/vote-poll");
        }

        /**
         * Saved-post URLs built from Post.baseUrl. Reading that field initializes Post if it has
         * not been initialized yet.
         */
        public static class SavePost
        {
            public static String save()
            {
                return withAuthParams(Post.baseUrl + "/save");
            }

            public static String unsave()
            {
                return withAuthParams(Post.baseUrl + "/unsave");
            }

            public static String savedPosts()
            {
                return withAuthParams(Post.baseUrl + "/savedposts");
            }
        }
    }

    /**
     * Gamification endpoints. badges, rewards and levels share one paging rule.
     */
    public static class Gamification
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "gamification";

        /**
         * offset = (page - 1) * pageSize, so page 2 with pageSize 15 gives offset 15. Page 0 would
         * give -15. The explicit userId stops withAuthParams from adding its own. rewards and
         * levels follow the same pattern.
         */
        public static String badges(String userId, int page, int pageSize)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("badges");
            uri.appendQueryParameter("userId", userId);
            uri.appendQueryParameter("offset", (page - 1) * pageSize + "");
            uri.appendQueryParameter("count", pageSize + "");
            return withAuthParams(uri.build().toString());
        }

        public static String rewards(String userId, int page, int pageSize)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("rewards");
            uri.appendQueryParameter("userId", userId);
            uri.appendQueryParameter("offset", (page - 1) * pageSize + "");
            uri.appendQueryParameter("count", pageSize + "");
            return withAuthParams(uri.build().toString());
        }

        /**
         * Builds "…gamification/rewards/reset-user-unaware" with credentials. claimStatus uses
         * "claim-status" under the same "rewards" level.
         */
        public static String resetUserUnaware()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("rewards").appendPath("reset-user-unaware");
            return withAuthParams(uri.build().toString());
        }

        public static String claimStatus()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("rewards").appendPath("claim-status");
            return withAuthParams(uri.build().toString());
        }

        public static String levels(String userId, int page, int pageSize)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("levels");
            uri.appendQueryParameter("userId", userId);
            uri.appendQueryParameter("offset", (page - 1) * pageSize + "");
            uri.appendQueryParameter("count", pageSize + "");
            return withAuthParams(uri.build().toString());
        }
    }


    /**
     * Channel and tag endpoints under the FORUM module's "tags".
     */
    public static class Tags
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.FORUM) + "tags";

        /**
         * The signed-in user's id is added explicitly, so it appears before the path-independent
         * credentials. withAuthParams then finds "userId" and adds only token and authProvider.
         */
        public static String allChannels()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon();
            uri.appendPath("allchannels");
            uri.appendQueryParameter("userId", MainApplication.getInstance().data.userMain.getUserId());
            return withAuthParams(uri.build().toString());
        }

        public static String subscribe()
        {
            return withAuthParams(baseUrl + "/subscribe");
        }

        public static String unsubscribe()
        {
            return withAuthParams(baseUrl + "/unsubscribe");
        }

        public static String updateMyChannels()
        {
            return withAuthParams(baseUrl + "/updatemychannels");
        }

        public static String forumTags()
        {
            return withAuthParams(baseUrl + "/forumtags");
        }

        public static String chatTags()
        {
            return withAuthParams(baseUrl + "/chattags");
        }

        public static String peer2PeerTags()
        {
            return withAuthParams(baseUrl + "/peer2peertags");
        }
    }

    /**
     * Forum comment endpoints. The names overlap with PostComment, but these use the FORUM module.
     */
    public static class Comment
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.FORUM) + "comment";

        public static String like()
        {
            return withAuthParams(baseUrl + "/like");
        }

        public static String commentUrl()
        {
            return withAuthParams(baseUrl);
        }

        public static String commentById(String id)
        {
            return withAuthParams(baseUrl + "/?commentId=" + id);
        }
    }

    /**
     * Forum answer endpoints under "answer". The URLs for a single answer or a list of answers are
     * built with Uri.Builder, and the flat action paths are concatenated.
     */
    public static class Answer
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.FORUM) + "answer";

        public static String like()
        {
            return withAuthParams(baseUrl + "/action/like");
        }

        public static String answerUrl()
        {
            return withAuthParams(baseUrl);
        }

        /**
         * questionId is an encoded segment after "complete/v2". Integer.toString gives the same
         * text as + "", so offset 5 becomes "5".
         */
        public static String completeV2(String questionId, int offset, int count)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            builder.appendPath("complete");
            builder.appendPath("v2");
            builder.appendPath(questionId);
            builder.appendQueryParameter("offset", Integer.toString(offset));
            builder.appendQueryParameter("count", Integer.toString(count));
            return withAuthParams(builder.build().toString());
        }

        /**
         * Builds "…answer/comments/{answerId}?offset=…&count=…" plus the credentials joined with
         * "&".
         */
        public static String comments(String answerId, int offset, int count)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            builder.appendPath("comments");
            builder.appendPath(answerId);
            builder.appendQueryParameter("offset", Integer.toString(offset));
            builder.appendQueryParameter("count", Integer.toString(count));
            return withAuthParams(builder.build().toString());
        }

        public static String answerById(String id)
        {
            // Joins "/?answerId=" and the raw id, so the credentials follow with "&".
            return withAuthParams(baseUrl + "/?answerId=" + id);
        }

        public static String toggleSavedAnswer()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("toggleSavedAnswer");
            return withAuthParams(uri.build().toString());
        }

        public static String savedAnswers()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("savedAnswers");
            return withAuthParams(uri.build().toString());
        }
    }

    /**
     * Expert session listings. Both methods call "…sessions/all" and differ only in sessionType.
     */
    public static class ExpertSession
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.FORUM) + "sessions";

        /**
         * sessionType=old selects the old sessions, and allSessions sends "all" instead.
         */
        public static String oldSessions(int offset, int count)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon().appendPath("all");
            builder.appendQueryParameter("offset", Integer.toString(offset));
            builder.appendQueryParameter("count", Integer.toString(count));
            builder.appendQueryParameter("sessionType", "old");
            return withAuthParams(builder.build().toString());
        }

        public static String allSessions(int offset, int count)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon().appendPath("all");
            builder.appendQueryParameter("offset", Integer.toString(offset));
            builder.appendQueryParameter("count", Integer.toString(count));
            builder.appendQueryParameter("sessionType", "all");
            return withAuthParams(builder.build().toString());
        }

    }

    /**
     * Forum thread endpoints under "thread". The listing methods take either a page number or a
     * raw offset, depending on the method.
     */
    public static class Thread
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.FORUM) + "thread";

        public static String threadUrl()
        {
            return withAuthParams(baseUrl);
        }

        /**
         * Paging matches Post.recommendedV2: page 2 with size 20 gives offset 20. The category is
         * sent only when it is non-null and non-empty.
         */
        public static String recommendedV2(String userId, int pageNumber, int pageSize, String category)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("recommendedv2");
            uri.appendQueryParameter("userId", userId);
            uri.appendQueryParameter("offset", (pageNumber - 1) * pageSize + "");
            uri.appendQueryParameter("count", pageSize + "");


            if(category != null && !category.isEmpty())
            {
                // Uri.Builder encodes the literal key, so it travels as "categories%5B0%5D". Only
                // one category slot is ever sent.
                uri.appendQueryParameter("categories[0]", category);
            }

            return withAuthParams(uri.build().toString());
        }

        /**
         * Unlike recommendedV2, this takes the offset directly instead of deriving it from a page.
         * The category rule is the same.
         */
        public static String unansweredV2(String userId, int offset, int count, String category)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("unansweredv2");
            uri.appendQueryParameter("userId", userId);
            uri.appendQueryParameter("offset", offset + "");
            uri.appendQueryParameter("count", count + "");

            if(category != null && !category.isEmpty())
            {
                uri.appendQueryParameter("categories[0]", category);
            }
            return withAuthParams(uri.build().toString());
        }

        /**
         * The kidId argument is sent under the key userId. Because the URL then contains "userId",
         * the signed-in user's id is not added by withAuthParams.
         */
        public static String featuredAnswers(String kidId, int offset, int count)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("featuredAnswers");
            uri.appendQueryParameter("userId", kidId);
            uri.appendQueryParameter("offset", offset + "");
            uri.appendQueryParameter("count", count + "");
            return withAuthParams(uri.build().toString());
        }

        /**
         * Uses the raw-offset paging, with the userId argument suppressing the credential userId.
         * newUserAnswers below follows the same shape.
         */
        public static String requestedThreads(String userId, int offset, int count)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("getRequestedThreads");
            uri.appendQueryParameter("userId", userId);
            uri.appendQueryParameter("offset", offset + "");
            uri.appendQueryParameter("count", count + "");
            return withAuthParams(uri.build().toString());
        }

        public static String newUserAnswers(String userId, int offset, int count)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("newUserAnswers");
            uri.appendQueryParameter("userId", userId);
            uri.appendQueryParameter("offset", offset + "");
            uri.appendQueryParameter("count", count + "");
            return withAuthParams(uri.build().toString());
        }

        public static String threadById(String id)
        {
            // The id forms the last path segment by concatenation, without encoding.
            return withAuthParams(baseUrl + "/" + id);
        }

        public static String favourite()
        {
            return withAuthParams(baseUrl + "/action/favourite");
        }

        public static String requestAnswer()
        {
            return withAuthParams(baseUrl + "/action/requestAnswer");
        }

        /**
         * visibleAnswerId is added only when answerId is non-empty. TextUtils.isEmpty treats both
         * null and "" as empty.
         */
        public static String completeV2(String questionId, int offset, int count, String answerId)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            builder.appendPath("complete");
            builder.appendPath("v2");
            builder.appendPath(questionId);
            builder.appendQueryParameter("offset", Integer.toString(offset));
            builder.appendQueryParameter("count", Integer.toString(count));
            if(!TextUtils.isEmpty(answerId))
            {
                builder.appendQueryParameter("visibleAnswerId", answerId);
            }
            return withAuthParams(builder.build().toString());
        }

        /**
         * Builds "…thread/answers/{threadId}?offset=…&count=…" plus the credentials.
         */
        public static String answers(String threadId, int offset, int count)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            builder.appendPath("answers");
            builder.appendPath(threadId);
            builder.appendQueryParameter("offset", Integer.toString(offset));
            builder.appendQueryParameter("count", Integer.toString(count));
            return withAuthParams(builder.build().toString());
        }

        public static String threadQuery(String id)
        {
            // Joins "/?threadId=" and the raw id, so the credentials follow with "&".
            return withAuthParams(baseUrl + "/?threadId=" + id);
        }

        /**
         * Delegates with a null sessionId, so the URL carries no sessionId parameter.
         */
        public static String filterV2(String userId, String searchQuery, int offset, int count, long kidAgeInMonthsStart, long kidAgeInMonthsEnd, String category, boolean isForSelf, String sortBy, JSONArray tags)
        {
            return filterV2(userId, searchQuery, offset, count, kidAgeInMonthsStart, kidAgeInMonthsEnd, category, isForSelf, sortBy, tags, null);
        }

        /**
         * userId, kidAgeStart, kidAgeEnd, offset, count and isQueryForSelf are always sent. The
         * optional values each use their own test. Example: category "sleep" with sortBy "" and a
         * null tags array adds only categories[0]=sleep.
         */
        public static String filterV2(String userId, String searchQuery, int offset, int count, long kidAgeInMonthsStart, long kidAgeInMonthsEnd, String category, boolean isForSelf, String sortBy, JSONArray tags, String sessionId)
        {
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon().appendPath("filterv2");
            builder.appendQueryParameter("userId", userId);
            builder.appendQueryParameter("kidAgeStart", kidAgeInMonthsStart + "");
            builder.appendQueryParameter("kidAgeEnd", kidAgeInMonthsEnd + "");
            builder.appendQueryParameter("offset", offset + "");
            builder.appendQueryParameter("count", count + "");
            builder.appendQueryParameter("isQueryForSelf", isForSelf ? "true" : "false");

            // Only null is tested here, so an empty sessionId is still sent as "sessionId=".
            // sortBy, category and searchQuery, by contrast, are skipped when empty.
            if (sessionId != null)
            {
                builder.appendQueryParameter("sessionId", sessionId);
            }

            if (sortBy != null && sortBy.length() > 0)
            {
                builder.appendQueryParameter("sortBy", sortBy);
            }

            if(category != null && !category.isEmpty())
            {
                builder.appendQueryParameter("categories[0]", category);
            }

            // The array is sent as its JSON text, so ["a","b"] becomes tags=["a","b"] encoded as
            // one query value. An empty array is left out.
            if(tags != null && tags.length() != 0)
            {
                builder.appendQueryParameter("tags", tags.toString());
            }

            if(searchQuery != null && !searchQuery.isEmpty())
            {
                builder.appendQueryParameter("query", searchQuery);
            }
            return withAuthParams(builder.build().toString());
        }

        public static String toggleSaveThread()
        {
            // Builds "…thread/toggleSaveThread" through Uri.Builder, with credentials opening the
            // query. savedThreads and votepoll follow the same pattern.
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("toggleSaveThread");
            return withAuthParams(uri.build().toString());
        }

        public static String savedThreads()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("savedThreads");
            return withAuthParams(uri.build().toString());
        }

        public static String votePoll()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("votepoll");
            return withAuthParams(uri.build().toString());
        }

    }

    /**
     * Child profile endpoints under "kid".
     */
    public static class Kid
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "kid";

        public static String kidUrl()
        {
            return withAuthParams(baseUrl);
        }

        public static String kidById(String id)
        {
            // Joins "/?kidId=" and the raw id, so the credentials follow with "&".
            return withAuthParams(baseUrl + "/?kidId=" + id);
        }

        public static String deleteProfilePic()
        {
            return withAuthParams(baseUrl + "/deleteProfilePic");
        }

        public static String syncV2()
        {
            return withAuthParams(baseUrl + "/sync/v2");
        }

        public static String unbornSync()
        {
            return withAuthParams(baseUrl + "/unborn/sync");
        }

        /**
         * kidId goes into the query by concatenation, so withAuthParams joins the credentials with
         * "&".
         */
        public static String healthProfile(String kidId)
        {
            return withAuthParams(baseUrl + "/health-profile?kidId=" + kidId);
        }

        public static String syncHealthProfile()
        {
            return withAuthParams(baseUrl + "/health-profile/sync");
        }
    }

    /**
     * Public profile endpoints. The base already holds two levels, "user/publicprofile", and each
     * method adds one more by concatenation.
     */
    public static class UserProfile
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "user/publicprofile";

        public static String profileV2()
        {
            return withAuthParams(baseUrl + "/v2");
        }


        public static String postActivityV2()
        {
            return withAuthParams(baseUrl + "/postactivity/v2");
        }

        public static String myForumActivity()
        {
            return withAuthParams(baseUrl + "/myforumactivity");
        }

        public static String topAnswers()
        {
            return withAuthParams(baseUrl + "/topAnswers");
        }

        public static String forumActivity()
        {
            return withAuthParams(baseUrl + "/forumactivity");
        }

        public static String savedAnswerThreads()
        {
            return withAuthParams(baseUrl + "/savedAnswerThreads");
        }

        public static String review()
        {
            return withAuthParams(baseUrl + "/review");
        }

        public static String setReview()
        {
            return withAuthParams(baseUrl + "/setreview");
        }

        public static String updateReview()
        {
            return withAuthParams(baseUrl + "/updatereview");
        }

        public static String getReview()
        {
            return withAuthParams(baseUrl + "/getreview");
        }

    }

    /**
     * Friend endpoints under "friend".
     */
    public static class Friend
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "friend";

        /**
         * The base is extended by concatenation, then userId is added as an encoded query. That
         * userId suppresses the credential one. suggestion builds the same shape with
         * "/suggestion".
         */
        public static String requests(String userId)
        {
            Uri.Builder uri = Uri.parse(baseUrl + "/requests").buildUpon();
            uri.appendQueryParameter("userId", userId);
            return withAuthParams(uri.build().toString());
        }

        public static String suggestion(String userId)
        {
            Uri.Builder uri = Uri.parse(baseUrl + "/suggestion").buildUpon();
            uri.appendQueryParameter("userId", userId);
            return withAuthParams(uri.build().toString());
        }

        /**
         * Produces "…friend/?userId=…", the same string as friendsIndex.
         */
        public static String friendsRoot()
        {
            return withAuthParams(baseUrl + "/");
        }

        /**
         * Gives "…friend/?requesteeId={id}&userId=…&token=…&authProvider=…". requesteeId does not
         * contain the "userId" text, so the signed-in id is still added.
         */
        public static String friendRequestTo(String id)
        {
            Uri.Builder uri = Uri.parse(baseUrl + "/").buildUpon();
            uri.appendQueryParameter("requesteeId", id);
            return withAuthParams(uri.build().toString());
        }

        public static String reject()
        {
            return withAuthParams(baseUrl + "/reject");
        }

        public static String friendsIndex()
        {
            return withAuthParams(baseUrl + "/");
        }

        public static String unfriend()
        {
            return withAuthParams(baseUrl + "/unfriend");
        }

        public static String friends()
        {
            return withAuthParams(baseUrl + "/friends");
        }

        public static String allFriends()
        {
            return withAuthParams(baseUrl + "/allfriends");
        }

        public static String followers()
        {
            return withAuthParams(baseUrl + "/followers");
        }
    }

    /**
     * Push notification endpoints under the NOTIFICATION module. Both use the encoding
     * appendAuthParams path.
     */
    public static class Notifications
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.NOTIFICATION) + "pushnotifications";

        public static String echoNotifications()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("echoNotifications");
            return appendAuthParams(uri).toString();
        }

        public static String fetchNotifications()
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("fetchNotifications");
            return appendAuthParams(uri).toString();
        }

    }

    public static class PreLoginUser
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.ANALYTICS) + "pre-login-user";

        /**
         * Returns the analytics base unchanged, with no path and no credentials. It is the only
         * URL in this class that neither reads the current language nor any field of userMain.
         */
        public static String preLoginUserUrl()
        {
            return baseUrl;
        }
    }

    public static class Cities
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "cities";

        /**
         * offset = (page - 1) * pageSize, so page 1 with pageSize 25 gives offset 0. The
         * credentials are added through the builder, so they are encoded.
         */
        public static String search(String query, int page, int pageSize)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("search");
            uri.appendQueryParameter("query", query);
            uri.appendQueryParameter("offset", (page - 1) * pageSize + "");
            uri.appendQueryParameter("count", String.valueOf(pageSize));

            return appendAuthParams(uri).build().toString();
        }
    }

    public static class Search
    {
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "search";

        /**
         * Latitude and longitude are written in Java's double form, for example 12.97 becomes
         * "12.97". The credentials are encoded through the builder.
         */
        public static String global(String query, double lat, double lng)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("global");
            uri.appendQueryParameter("query", query);
            uri.appendQueryParameter("latitude", lat + "");
            uri.appendQueryParameter("longitude", lng + "");

            return appendAuthParams(uri).build().toString();
        }

        /**
         * The arguments are ordered (query, pageSize, offset), unlike most methods here, which
         * take offset before count.
         */
        public static String forum(String query, int pageSize, int offset)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("forum");
            uri.appendQueryParameter("query", query);
            uri.appendQueryParameter("count", pageSize + "");
            uri.appendQueryParameter("offset", offset + "");

            return appendAuthParams(uri).build().toString();
        }
    }

    public static class User
    {
        /**
         * User account endpoints under "user". Most use concatenation with withAuthParams, while
         * the update endpoints use encoded builders with appendAuthParams.
         */
        private static String baseUrl = Settings.getModuleUrl(Settings.Modules.GENERAL) + "user";

        public static String followUser(String userId, String followeeId)
        {
            // Builds "user/{userId}/publicprofile/{followeeId}/follow" by concatenation, so
            // neither id is encoded. The path text contains no "userId", so the credential userId
            // is still added.
            return withAuthParams(baseUrl + "/" + userId + "/publicprofile/" + followeeId + "/follow");
        }

        public static String dictionary(String kidId)
        {
            return withAuthParams(baseUrl + "/dictionary/" + kidId);
        }

        public static String dictionaryUsers()
        {
            return withAuthParams(baseUrl + "/dictionaryusers");
        }

        /**
         * The userId argument sits in the path, not in a query key, so withAuthParams still adds
         * the signed-in user's userId parameter.
         */
        public static String login(String userId)
        {
            return withAuthParams(baseUrl + "/login/" + userId);
        }

        public static String loginWithKid(String kidId)
        {
            return withAuthParams(baseUrl + "/login/email/newWithKid/" + kidId);
        }

        public static String feedback(String userId)
        {
            return withAuthParams(baseUrl + "/" + userId + "/feedback");
        }

        public static String sync()
        {
            return withAuthParams(baseUrl + "/sync");
        }

        public static String settings(String userId)
        {
            return withAuthParams(baseUrl + "/" + userId + "/settings");
        }

        public static String updateLanguage(String userId)
        {
            return withAuthParams(baseUrl + "/" + userId + "/updateLanguage");
        }

        public static String rewardStatus()
        {
            return withAuthParams(baseUrl + "/reward-status");
        }

        public static String doctorPhoneVerification()
        {
            return withAuthParams(baseUrl + "/login/doctorPhoneVerification");
        }

        public static String search(String query, int offset, int count)
        {
            // Delegates with a null exclude, so no exclude parameter is sent.
            return search(query, offset, count, null);
        }

        public static String search(String query, int offset, int count, String exclude)
        {
            Uri.Builder uri = Uri.parse(baseUrl).buildUpon().appendPath("search");
            uri.appendQueryParameter("query", query);
            uri.appendQueryParameter("count", count + "");
            uri.appendQueryParameter("offset", offset + "");
            // Only null is tested, so an empty exclude is still sent as "exclude=".
            if(exclude != null)
            {
                uri.appendQueryParameter("exclude", exclude);
            }
            return withAuthParams(uri.build().toString());
        }

        public static String appSettings(String userId)
        {
            return withAuthParams(baseUrl + "/" + userId + "/appsettings");
        }

        public static String firebaseToken()
        {
            // toString on the Uri.Builder builds the Uri, so the result is
            // "…user/firebasetoken?userId=…&token=…&authProvider=…" with encoded values. The other
            // update methods in this class work the same way.
            return appendAuthParams(Uri.parse(baseUrl).buildUpon().appendPath("firebasetoken")).toString();
        }
        
        public static String gcmUpdate()
        {
            return appendAuthParams(Uri.parse(baseUrl).buildUpon().appendPath("gcmupdate")).toString();
        }

        public static String ftueUpdate()
        {
            return appendAuthParams(Uri.parse(baseUrl).buildUpon().appendPath("ftueupdate")).toString();
        }

        /**
         * Reads User.baseUrl from the enclosing class, so the result has the same "…user/" root as
         * the other update methods.
         */
        public static class Update
        {
            public static String profilePicUpdate()
            {
                return appendAuthParams(Uri.parse(baseUrl).buildUpon().appendPath("profilepicupdate")).toString();
            }
        }

        public static String fbaseStatusUpdate()
        {
            return appendAuthParams(Uri.parse(baseUrl).buildUpon().appendPath("fbasestatusupdate")).toString();
        }

        public static String codeVersionUpdate()
        {
            return appendAuthParams(Uri.parse(baseUrl).buildUpon().appendPath("codeversionupdate")).toString();
        }

        public static String locationUpdate()
        {
            return appendAuthParams(Uri.parse(baseUrl).buildUpon().appendPath("locationupdate")).toString();
        }

        public static String selfInfoUpdate()
        {
            return appendAuthParams(Uri.parse(baseUrl).buildUpon().appendPath("selfinfoupdate")).toString();
        }

    }
}
