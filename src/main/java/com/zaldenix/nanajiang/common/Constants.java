/*
 * Holds app-wide storage paths, size and display constants, feature switches and fixed texts as
 * static fields. The paths are computed once, at class load, from the external storage root.
 * ROOT_DIR, IMAGE_DIR and LOCATION_DIR sit under a Nanaj folder at that root, while
 * PICTURES_ROOT_DIR and IMAGE_SAVE_PATH sit under the public Pictures directory.
 */
package com.zaldenix.nanajiang.common;

import android.os.Environment;

import java.io.File;

public class Constants {

    public static String BASE_URL = "https://api.service.example/";

    private static final String PICTURES_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + Environment.DIRECTORY_PICTURES;

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Nanaj";

    public static final String PICTURES_ROOT_DIR = PICTURES_DIR
            + File.separator + "Nanaj";

    /**
     * Where the AR photos are saved and where the album reads them.
     */
    public static final String IMAGE_SAVE_PATH = PICTURES_ROOT_DIR;

    public static final String IMAGE_DIR = ROOT_DIR
            + File.separator + "image";


    /**
     * Relative path with no storage root, unlike the other directory constants, so callers must
     * join it to a base themselves.
     */
    public static final String WALLPAPER_DIR = "Nanaj"
            + File.separator + "wallpaper";

    public static final String LOCATION_DIR = ROOT_DIR
            + File.separator + ".location";

    /**
     * Builds the same path as IMAGE_DIR, spelled out from the storage root.
     */
    public static final String EXTERNAL_IMAGE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Nanaj" + File.separator + "image";


    public static enum ImageDisplayMode {TINY, MEDIUM, LARGE, ORIGIN};

    public static int SIZE_TINY = 0;
    public static int SIZE_MEDIUM = 1;
    public static int SIZE_LARGE = 2;

    public static int MAX_ALPHA = 255;


    /**
     * The switches below are mutable statics, so any code can flip them at run time for the whole
     * process.
     */
    public static boolean DEBUG_ENABLED = false;

    public static boolean FIRST_LAUNCH = true;

    public static boolean USE_LOCAL_CACHE = false;

    public static boolean SHOW_TIPS = false;

    public static boolean AUTO_DOWNLOAD = false;

    public static boolean SYNC_ENABLED = false;


    public static String PROMPT_TEXT = "客官您点的萝莉到了请查收";
    public static String CONGRATS_TEXT = "恭喜！16岁少女偶像将成为你的专属女仆～";
    public static String APP_URL = "http://app.idol.example/";

}
