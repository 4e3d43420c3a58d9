/*
 * Wraps one private SharedPreferences file as a process-wide singleton of typed getters and
 * setters for the session (user id, name, image, login status), location fields and cached screen
 * data stored as strings. init creates or rebinds the single instance from a context's application
 * context and getInstance returns it, so init must have run in the process before getInstance is
 * used. Every setter writes one key with apply, and every getter falls back to an empty string or
 * false when its key is absent.
 */
package com.lansano.primetimemagnet;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session and caches, in one SharedPreferences file.
 * The application binds it at start, so getInstance() works where init(Context) was not
 * called first (the messaging service, fragments and adapters).
 */
public class PrefrenceServices {

    /**
     * Every key of this class lives under this file name; changing it leaves data stored under the
     * old name unread.
     */
    private static final String PREFS_NAME = "PrimeTimeMagnet";
    /**
     * Read and written only inside the synchronized static methods, so init and getInstance see
     * the same reference across threads.
     */
    private static PrefrenceServices instance;
    /**
     * Always an application context, kept so init can tell whether it is asked to bind to a
     * different one.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private PrefrenceServices(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        // Calling init again from any activity of the same application keeps the existing
        // instance, since getApplicationContext yields the same object; only a different
        // application context builds a new one.
        if (instance == null || instance.context != application) {
            instance = new PrefrenceServices(application);
        }
    }

    /**
     * Returns null if init has not run yet in this process.
     */
    public static synchronized PrefrenceServices getInstance() {
        return instance;
    }

    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a
     * following getter already sees the new value.
     */
    public void setAccessCode(String value) {
        preferences.edit().putString("AccessCode", value).apply();
    }

    public void setActive(String value) {
        preferences.edit().putString("Active", value).apply();
    }

    public void setAreaAddress(String value) {
        preferences.edit().putString("AreaAddress", value).apply();
    }

    public String getAreaAddress() {
        // A missing key reads as the empty string, so callers cannot tell a value never set from
        // one set to empty.
        return preferences.getString("AreaAddress", "");
    }

    public void setCatVideoData(String value) {
        preferences.edit().putString("CatVideoData", value).apply();
    }

    public void setCITY(String value) {
        preferences.edit().putString("CITY", value).apply();
    }

    public String getCITY() {
        return preferences.getString("CITY", "");
    }

    public void setCountry(String value) {
        preferences.edit().putString("Country", value).apply();
    }

    public String getCountry() {
        return preferences.getString("Country", "");
    }

    public void setDownloadOfflineData(String value) {
        preferences.edit().putString("DownloadOfflineData", value).apply();
    }

    public String getDownloadOfflineData() {
        return preferences.getString("DownloadOfflineData", "");
    }

    public void setFcmToken(String value) {
        preferences.edit().putString("FcmToken", value).apply();
    }

    public String getFcmToken() {
        return preferences.getString("FcmToken", "");
    }

    public void setHomePageData(String value) {
        preferences.edit().putString("HomePageData", value).apply();
    }

    public String getHomePageData() {
        return preferences.getString("HomePageData", "");
    }

    public void setHomeSlider(String value) {
        preferences.edit().putString("HomeSlider", value).apply();
    }

    public String getHomeSlider() {
        return preferences.getString("HomeSlider", "");
    }

    public void setLastCatID(String value) {
        preferences.edit().putString("LastCatID", value).apply();
    }

    public String getLastCatID() {
        return preferences.getString("LastCatID", "");
    }

    public void setlatitude(String value) {
        preferences.edit().putString("latitude", value).apply();
    }

    public String getlatitude() {
        return preferences.getString("latitude", "");
    }

    public void setlongitude(String value) {
        preferences.edit().putString("longitude", value).apply();
    }

    public String getlongitude() {
        return preferences.getString("longitude", "");
    }

    public void setPinCode(String value) {
        preferences.edit().putString("PinCode", value).apply();
    }

    public String getPinCode() {
        return preferences.getString("PinCode", "");
    }

    public void setRecentlyViewedVideosData(String value) {
        preferences.edit().putString("RecentlyViewedVideosData", value).apply();
    }

    public String getRecentlyViewedVideosData() {
        return preferences.getString("RecentlyViewedVideosData", "");
    }

    // logout clears the recently-viewed cache that the home screen keeps
    public void setRecentlyData(String value) {
        // Writes the RecentlyViewedVideosData key, the same one getRecentlyViewedVideosData reads,
        // so both setters change one stored value.
        setRecentlyViewedVideosData(value);
    }

    public void setRelatedVideosCategoryData(String value) {
        preferences.edit().putString("RelatedVideosCategoryData", value).apply();
    }

    public String getRelatedVideosCategoryData() {
        return preferences.getString("RelatedVideosCategoryData", "");
    }

    public void setSearchCITY(String value) {
        preferences.edit().putString("SearchCITY", value).apply();
    }

    public String getSearchCITY() {
        return preferences.getString("SearchCITY", "");
    }

    public void setSTATE(String value) {
        preferences.edit().putString("STATE", value).apply();
    }

    public String getSTATE() {
        return preferences.getString("STATE", "");
    }

    public void setSubscribeVideosData(String value) {
        preferences.edit().putString("SubscribeVideosData", value).apply();
    }

    public void setTopTrendingData(String value) {
        preferences.edit().putString("TopTrendingData", value).apply();
    }

    public void setUserAdd(String value) {
        preferences.edit().putString("UserAdd", value).apply();
    }

    public String getUserAdd() {
        return preferences.getString("UserAdd", "");
    }

    public void setUserAge(String value) {
        preferences.edit().putString("UserAge", value).apply();
    }

    public void setUserId(String value) {
        preferences.edit().putString("UserId", value).apply();
    }

    public String getUserId() {
        // An empty string means no user id has been stored.
        return preferences.getString("UserId", "");
    }

    public void setUserImage(String value) {
        preferences.edit().putString("UserImage", value).apply();
    }

    public String getUserImage() {
        return preferences.getString("UserImage", "");
    }

    // the session stores the user name through setUserNamed and reads it through getUserName
    public void setUserNamed(String value) {
        preferences.edit().putString("UserName", value).apply();
    }

    public String getUserName() {
        return preferences.getString("UserName", "");
    }

    public void setVideosPromotionData(String value) {
        preferences.edit().putString("VideosPromotionData", value).apply();
    }

    public void setAutoPlayStatus(boolean value) {
        // Booleans are stored with putBoolean; reading one of these keys with getString would
        // throw ClassCastException.
        preferences.edit().putBoolean("AutoPlayStatus", value).apply();
    }

    public boolean getAutoPlayStatus() {
        // Autoplay reads as off until set.
        return preferences.getBoolean("AutoPlayStatus", false);
    }

    public void setIsFirstTime(boolean value) {
        preferences.edit().putBoolean("IsFirstTime", value).apply();
    }

    public void setLoginStatus(boolean value) {
        preferences.edit().putBoolean("LoginStatus", value).apply();
    }

    public boolean getLoginStatus() {
        // With no stored value the user counts as logged out.
        return preferences.getBoolean("LoginStatus", false);
    }
}
