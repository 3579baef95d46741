/*
 * Holds the app-wide constants: the debug switches, motion priorities, the background and model
 * paths, view bounds and zoom limits, and the motion-group and hit-area names that the manager
 * passes to model calls.
 */
package cn.telvifen.wallpaper.shizuku;

public class LAppDefine
{
//	デバックフラグ(ログを表示させるか)
    public static boolean DEBUG_LOG = false;
    
    // 	デバックフラグ(当たり判定の範囲を表示させるか)
    public static boolean DEBUG_DRAW_HIT_AREA = false;
    
    //	モーションの優先度定義：これらの数値より小さな数値では上書きされない
    public static final int PRIORITY_NONE		= 0;
    public static final int PRIORITY_IDLE		= 1;
    public static final int PRIORITY_NORMAL	 = 2;
    /**
     * The manager starts shake motions at FORCE and every touch or pinch motion at NORMAL, so by
     * the rule above a touch motion cannot replace a shake motion.
     */
    public static final int PRIORITY_FORCE	  = 3;		

    // 	背景画像
    public static String BACK_IMAGE_NAME = "nana_jp/background/background.jpg";
    
    public static String PERSONAL_BACKGROUND="娜娜酱壁纸";
    
    /*View座標の設定(左端, 右端, 上端, 下端)*/
    public static final float VIEW_LOGICAL_LEFT		 = -1;
    /**
     * The logical view spans 2 units across, from -1 to 1.
     */
    public static final float VIEW_LOGICAL_RIGHT		= 1;

    public static final float VIEW_LOGICAL_MAX_LEFT	 = -2;
    public static final float VIEW_LOGICAL_MAX_RIGHT	= 2;
    public static final float VIEW_LOGICAL_MAX_BOTTOM   = -2;
    /**
     * The outer limits reach -2..2 across and -2..2.5 vertically, so the top lies 0.5 further out
     * than the bottom.
     */
    public static final float VIEW_LOGICAL_MAX_TOP	  = 2.5f;
    
    // Camera（拡大縮小）の設定値
    public static final float VIEW_MAX_SCALE = 2.0f;
    /**
     * Zoom stays between 0.8x and 2.0x, a 2.5-fold range.
     */
    public static final float VIEW_MIN_SCALE = 0.8f;
    
    // Motionグループ
    static final String MOTION_GROUP_IDLE = "idle";
    /**
     * These names are package-private group keys for LAppModel.startRandomMotion; the manager uses
     * only pinch_in, pinch_out and shake from this list, and passes other group names as literals.
     */
    static final String MOTION_GROUP_TAP_BODY = "tap_body";
    static final String MOTION_GROUP_FLICK_HEAD = "flick_head";
    static final String MOTION_GROUP_PINCH_IN = "pinch_in";
    static final String MOTION_GROUP_PINCH_OUT = "pinch_out";
    static final String MOTION_GROUP_SHAKE = "shake";
    static final String MOTION_GROUP_FLICK_FACE = "flick_face";
    static final String MOTION_GROUP_FLICK_NECK = "flick_neck";
    static final String MOTION_GROUP_FLICK_HAND = "flick_hand";
    static final String MOTION_GROUP_FLICK_ARM = "flick_arm";
    static final String MOTION_GROUP_FLICK_LEG = "flick_leg";

    // 当たり判定（顔）
    static final String HIT_AREA_FACE = "face";
    /**
     * Hit-area names are passed to LAppModel.hitTest; flickEvent tests every one of them.
     */
    static final String HIT_AREA_HEADTOP = "headtop";

    // 当たり判定（右手・左手・右腕・左腕・右足・左足）
    static final String HIT_AREA_RIGHT_HAND = "righthand";
    static final String HIT_AREA_LEFT_HAND = "lefthand";

    static final String HIT_AREA_RIGHT_ARM = "rightarm";
    static final String HIT_AREA_LEFT_ARM = "leftarm";

    static final String HIT_AREA_RIGHT_LEG = "rightleg";
    static final String HIT_AREA_LEFT_LEG = "leftleg";
    
    static final String HIT_AREA_THIGH="thigh";

    // 当たり判定（胸・腰・スカート）
    static final String HIT_AREA_BUST = "bust";
    static final String HIT_AREA_WAIST = "waist";
    static final String HIT_AREA_SKIRT = "skirt";

    // 当たり判定（頭左右）
    static final String HIT_AREA_HAIR_RIGHT = "hairright";
    static final String HIT_AREA_HAIR_LEFT = "hairleft";
    
//    MODEL
    public static final String MODEL_NANA_JP="nana_jp/nana.model.json";
    /**
     * The manager loads the CH path when the "nnj.chineseMode" preference is true or missing, and
     * the JP path otherwise.
     */
    public static final String MODEL_NANA_CH="nana_cn/nana.model.json";
}
