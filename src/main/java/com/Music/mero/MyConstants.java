package com.Music.mero;

public class MyConstants {
    public static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * Appended to each DataModel.songPathName entry to make the asset file name, so "a" opens
     * "song/a.mp3".
     */
    public static final String FILE_TYPE = ".mp3";
    public static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final int KEY_EXIT = 2;
    public static final int KEY_SONG_ADAPTER = 3;
    public static final String MAIL = "contact@mail.example";
    public static final String MORE_APP_LINK = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static final String PRIVACY_POLICY = "https://docs.google.com/document/d/PRIVACY_POLICY_DOC_ID/edit?usp=sharing";
    /**
     * These flags are boxed and unboxed where ads are set up, so setting either to null throws
     * there.
     */
    public static Boolean SHOW_INTERSTITIAL = true;
    public static Boolean SHOW_BANNER = true;
    public static boolean ENABLED_ONESIGNAL = true;
}
