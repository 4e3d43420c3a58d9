/*
 * Gathers the app's shared settings in one place: public static mutable fields that screens read
 * and write to share the current user, the selected watch, category, banner, footer and video-ad
 * items and a few flags; fixed page and API addresses; and many endpoint names, some bare path
 * segments and some "?type=" query strings. Two helper methods sit beside the data: one hides the
 * soft keyboard for an activity and one checks a string against Android's email pattern. None of
 * the fields is guarded, so any reader sees whatever value was written last, from any screen.
 */
package com.lansano.primetimemagnet;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Every member is static, so its values belong to the loaded class and live as long as the app
 * process; a new process starts again from the defaults written here.
 */
public class Constant {

    /**
     * Defaults to 0 until some screen assigns it.
     */
    public static int Current;
    /**
     * Both flags start false and stay false until code elsewhere sets them; nothing in this class
     * resets them.
     */
    public static boolean isAdActivity=false;
    public static boolean isDataChange=false;


    /**
     * The ID and URL fields below start as empty strings rather than null, so reading one before
     * it is set gives "" and string calls on it do not throw.
     */
    public static String UserID="";
    public static String WatchID="";
    public static String WatchURL="";
    public static String WatchMediaURL="";

    public static String CatMedia="";
    public static String CatMediaID="";
    public static String CatMediaURL="";

    /**
     * These page addresses are not final, unlike the API constants further down, so any code can
     * reassign them at runtime.
     */
    public static String TERMOFUSE="https://streamhub.example/terms_mob.php";
    public static String faq="https://streamhub.example/faq-mob.php";

    public static String HELP="https://streamhub.example/help-feedback-mob.php";
    public static String PrivacyPolicy="https://streamhub.example/privacy-policy-mob.php";
    public static String AboutUs="https://streamhub.example/about-us-mob.php";

    public static String BannerMediaURL="";
    public static String BannerURL="";
    public static String BannerID="";

    public static String BelowBannerMediaURL="";
    public static String BelowBannerMediaID="";

    public static String FOOTERID="";
    public static String FOOTERURL="";
    public static String FooterMediaURL="";

    public static String VideoPlayID="";
    public static String VideoSkip="";

    public static String VideoPlayLocationURL="";
    public static String VideoPlayLocationURLName="";

    /**
     * The share text starts with a newline, so it begins on its own line when added to other text.
     * It ends with the link base and a trailing slash, so text placed right after it extends that
     * address.
     */
    public static String AppLink="\nStream Hub \nWatch this video in app \nclick below link to view the video \nhttps://link.streamhub.example/";


    public static final String BASE_URL = "https://streamhub.example/api/v1.0/";
    public static final String IMAGEBASE_URL = "https://streamhub.example/";
    public static final String add_comment = "add_comment";
    public static final String block_user = "?type=block_user";

    public static final String cities = "?type=cities";
    public static final String get_promote_request_videos = "?type=get_promote_request_videos";
    public static final String checkFollower = "check_follow";
    public static final String countries = "?type=countries";
    public static final String deletecomment = "?type=delete-comment";

    public static final String follow = "?type=follow";
    public static final String get_video_comments = "get_video_comments";

    public static final String get_videos_by_category = "?type=get_videos_by_category";
    public static final String getcatvideos = "?type=getcatvideos";
    public static final String getsubscribevideos = "?type=getsubscribevideos";
    public static final String getfollowvideos = "?type=getfollowvideos";
    public static final String getpromotedvideos = "?type=getpromotedvideos";
    public static final String like_comments = "like_comments";
    public static final String list_advertise = "?type=list_advertise";

    public static final String myfollower_details = "?type=myfollower_details";
    public static final String myfollowers = "?type=myfollowers";
    public static final String myfollowings = "?type=myfollowings";
    public static final String myfollowings_details = "?type=myfollowings_details";
    public static final String myfavouriates = "?type=myfavouriates";
    public static final String Favouriate = "?type=favouriate";
    public static final String removefav = "?type=removefav";
    public static final String logout = "?type=logout";
    public static final String rate_video = "?type=rate_video";
    public static final String remove_watch_later = "?type=remove_watch_later";
    public static final String Remove_Download_List = "?type=remove_download_list";
    public static final String Recently_Viewed = "?type=recently_viewed";
    public static final String unblock_user = "?type=unblock_user";
    public static final String unfollow = "?type=unfollow";
    public static final String update_cover_photo = "?type=update_cover_photo";
    public static final String update_user_data = "?type=update_user_data";
    public static final String video_rating = "?type=video_rating";
    public static final String video_upload = "?type=video_upload";
    public static final String add_To_WatchLater = "?type=add_to_watchlater";
    public static final String Add_To_Download_List = "?type=add_to_download_list";
    public static final String add_contributor = "?type=add_contributor";
    public static final String list_contributor = "list_contributor";
    public static final String start_chat = "?type=start_chat";
    public static final String Show_Chat_List = "?type=show_chat_list";
    public static final String Get_WatchLater_Videos = "?type=get_watchlater_videos";
    public static final String Get_Download_Videos = "?type=get_download_videos";
    public static final String ShowChatHistory = "?type=show_chat";
    public static final String SearchUsers = "search_users";
    public static final String MyContributors = "?type=mycontributors";
    public static final String UpdateContributor = "?type=update_contributor";
    public static final String ChangePassword = "?type=changepassword";
    public static final String Notify_status = "?type=notify_status";
    public static final String AdVideoView = "?type=video_view";
    public static final String AdVideoSkipped = "?type=video_skipped";
    public static final String AdVideo_appeared = "?type=video_appeared";
    public static final String AdBanner_Appeared = "?type=banner_appeared";
    public static final String AdBanner_clicked = "?type=banner_clicked";
    public static final String Notification_List = "?type=notification_list";
    public static final String Edit_Video = "?type=edit_video";
    public static final String Delete_Video = "?type=delete_video";
    public static final String DeleteUser = "?type=delete_user";
    public static final String ContributeRequest = "?type=contributerequest";
    /**
     * Unlike the other query strings, this one ends with an open "&limit=" parameter, so a value
     * must be added after it. Appending 10 gives "?type=contributedvideo&limit=10".
     */
    public static final String ContributedVideo = "?type=contributedvideo&limit=";
    public static final String UpdateUserImage = "update_user_image";
    public static final String UserDetails = "user_details";
    public static final String request_cont = "request_cont";
    public static final String states = "?type=states";
    public static final String search_videos = "search_videos";

    public static final String GetPromotionStatus = "?type=getpromotionstatus";
    public static final String Login = "login";
    public static final String Register = "register";
    public static final String check_username = "check_username";
    public static final String CalculateAdvertisement = "?type=calculate_advertisement";
    public static final String Placement_fee = "?type=placement_fee";
    public static final String Age_fee = "?type=age_fee";
    public static final String Gender_fee = "?type=gender_fee";
    public static final String City_Fee = "?type=city_fee";
    public static final String Country_Fee = "?type=country_fee";
    public static final String State_Fee = "?type=state_fee";
    public static final String Access_Code_Verification = "?type=access_code_verification";
    public static final String Forgot_Password = "?type=forgot_password";
    public static final String New_Password = "?type=new_password";
    public static final String Validate_Otp = "?type=validate_otp";
    public static final String Search_Cities = "?type=search_cities";
    public static final String GetVideos = "get_videos";
    public static final String Get_Categories = "get_categories";
    public static final String Get_Langs = "get_langs";
    public static final String GetContributorTypes = "get_contributor_types";
    public static final String GetBanners = "get_banners";
    public static final String GetVideoDetails = "get_video_details";
    public static final String LikeVideo = "like_video";
    public static final String Video_View_User = "?type=video_view_user";
    public static final String Video_View_Admin = "?type=video_view_admin";
    public static final String Get_Surprise_Question = "?type=get_surprise_question";
    public static final String Surprise_Answer = "?type=surprise_answer";
    public static final String Advertise = "?type=advertise";
    public static final String View_Privacy = "?type=view_privacy";
    public static final String Privacy_Status = "?type=privacy_status";
    public static final String Report_Video = "?type=report_video";
    public static final String Update_Read_Status = "?type=update_read_status";
    public static final String Update_Location = "?type=update_location";
    public static final String Pending_request = "?type=pending_request";
    public static final String Accept_Request = "?type=accept_request";

    /**
     * Asks the system for the input method service and hides the keyboard shown for the window
     * that owns the focused view.
     */
    public static void hide_keyboard(Activity mActivity) {
        InputMethodManager inputManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = mActivity.getCurrentFocus();
        // With no focused view, getCurrentFocus returns null. A new View, not attached to any
        // window, is used instead, so the call below still has a view to read a token from and no
        // null dereference happens.
        if (v == null)

            v = new View(mActivity);
        // A flags value of 0 adds no extra conditions on when the keyboard may be hidden.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Returns false for null without touching the pattern; any other input is tested by the
     * matcher.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
