/*
 * Keeps one static reference to the Application, set in onCreate, so getInstance returns null
 * until Android has created it and afterwards returns that same object to any component.
 * Configuration values arrive through the setters and live only in memory for the life of the
 * process; of them, only the top title is read back here. Preferences live in a private file named
 * after the package. getEditor hands out one cached editor, so changes put through it are stored
 * only once some caller commits or applies it.
 */
package com.daily;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application: holds the settings that the splash hands over and the app's preferences.
 */
public class DailyApplication extends Application
{
    /**
     * Static, so activities and tests can reach the Application without a Context; each onCreate
     * replaces it.
     */
    private static DailyApplication instance;

    /**
     * Null until the first getEditor call; it then holds the pending, uncommitted changes of every
     * caller.
     */
    private SharedPreferences.Editor editor;
    private String dbFilePath;
    private boolean isShowAdAtSplash;
    private String dataBaseName_db;
    private String adAppID;
    private String masterName;
    private String about_master;
    private boolean isHasCategory;
    private boolean isStory;
    private int app_icon;
    private String top_title;
    private int music_raw;
    private String masterImgNames;
    private String rateGooglePlay_msg;
    private String share_msg;
    private int arrow_left_image;
    private int arrow_right_image;
    private String in_app_billPublicKey;
    private String in_app_productsId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DailyApplication getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        // The same name and mode on every call, so SplashTest's prefs() reads the file the app
        // writes.
        return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    // One editor for the app, so that a put and a later commit reach the same one.
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getSharedPreferences().edit();
        }
        return editor;
    }

    /**
     * Null until setTop_title runs; none of these settings is stored in preferences, so a new
     * process starts with them empty again.
     */
    public String getTop_title() {
        return top_title;
    }

    public void setDBFilePath(String dbFilePath) {
        this.dbFilePath = dbFilePath;
    }

    public void setShowAdAtSplash(boolean isShowAdAtSplash) {
        this.isShowAdAtSplash = isShowAdAtSplash;
    }

    public void setDataBaseName_db(String dataBaseName_db) {
        this.dataBaseName_db = dataBaseName_db;
    }

    public void setAdAppID(String adAppID) {
        this.adAppID = adAppID;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setAbout_master(String about_master) {
        this.about_master = about_master;
    }

    public void setHasCategory(boolean isHasCategory) {
        this.isHasCategory = isHasCategory;
    }

    public void setStory(boolean isStory) {
        this.isStory = isStory;
    }

    public void setApp_icon(int app_icon) {
        this.app_icon = app_icon;
    }

    public void setTop_title(String top_title) {
        this.top_title = top_title;
    }

    public void setMusic_raw(int music_raw) {
        this.music_raw = music_raw;
    }

    public void setMasterImgNames(String masterImgNames) {
        this.masterImgNames = masterImgNames;
    }

    public void setRateGooglePlay_msg(String rateGooglePlay_msg) {
        this.rateGooglePlay_msg = rateGooglePlay_msg;
    }

    public void setShare_msg(String share_msg) {
        this.share_msg = share_msg;
    }

    public void setArrow_left_image(int arrow_left_image) {
        this.arrow_left_image = arrow_left_image;
    }

    public void setArrow_right_image(int arrow_right_image) {
        this.arrow_right_image = arrow_right_image;
    }

    public void setIn_app_billPublicKey(String in_app_billPublicKey) {
        this.in_app_billPublicKey = in_app_billPublicKey;
    }

    public void setIn_app_productsId(String in_app_productsId) {
        this.in_app_productsId = in_app_productsId;
    }
}
