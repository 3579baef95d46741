/*
 * Owns the loaded Live2D models and routes rendering, lifecycle and input calls either to an
 * LAppView or, once setupWallpaperView has run, to a LiveWallpaperEngine. Loading is deferred:
 * onSurfaceChanged sets a reload flag when no model is present, and the next update call, which
 * holds the GL handle, releases the old models and loads one model chosen by a preference. Touch,
 * flick, pinch, shake and accelerometer input is fanned out to every model in the list, with
 * motions picked by hit area and, for some areas, by a random roll. Nothing sets WallpaperMode
 * back to false after it has been set.
 */
package cn.telvifen.wallpaper.shizuku;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zaldenix.nanajiang.activity.LiveWallpaperEngine;
import com.zaldenix.nanajiang.common.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

import jp.cybernoids.live2d.L2DViewMatrix;
import jp.live2d.Live2D;

public class LAppLive2DManager
{
    // ログに表示させるタグの値
    public static final String TAG = "SampleLive2DManager" ;

    // Live2Dモデルを扱う配列
    public ArrayList<LAppModel> models;

    // LAppViewのインスタンス
    public LAppView view;

    @SuppressWarnings("unused")
    private SharedPreferences preferences;
    private Context context;
    
    /**
     * Boxed, so getVoice returns null until set_voice has been called.
     */
    private Boolean voice;
//    定义时间
    private Calendar calendar;

    // モデル切り替えフラグ
    private boolean reloadFlg;
    
    @SuppressWarnings("unused")
    private int modelCount = -1;
    
    /**
     * Picks where sizing, updates, lifecycle calls and the view matrix go: the engine when true,
     * the view when false.
     */
    private boolean WallpaperMode = false;
    private LiveWallpaperEngine wview;
    
    /**
     * Both constructors call Live2D.init() before any model can be created.
     */
    public LAppLive2DManager(Context context)
    {
        this.context = context;
        calendar=Calendar.getInstance();
        Live2D.init();
        models = new ArrayList<LAppModel>();
    }
    

    /**
     * This form leaves context null; update reads the language preference through context, so
     * setContext should come before the first reload.
     */
    public LAppLive2DManager()
    {
        calendar=Calendar.getInstance();
//    	Live2Dフレームワークの初期化
        Live2D.init();
        models = new ArrayList<LAppModel>();
    }
    
    public void setContext(Context context)
    {
    	this.context = context;
	}
    
    public Context getContext()
    {
    	return context;
    }
    
    // 乱数で日付・時刻・共通・指定グループのいずれかのモーションを再生する
    private void startPersonlDefineMotion(int modelNum,String group){
    	// A fresh Calendar on each call makes the date and time motions use the current moment,
    	// not the moment of construction.
    	calendar=Calendar.getInstance();
        // roll is 0..99, giving 10% the 3/14 motion, 10% by day, 10% by time, 30% "common" and 40%
        // the given group.
        int roll=(int)(Math.random()*100);
        if(roll<10)models.get(modelNum).startMontionFor314(calendar);
        else if(roll>=10 && roll<20)models.get(modelNum).startMontionByDay(calendar);
        else if(roll>=20&&roll<30)models.get(modelNum).startMontionByTime(calendar);
        else if(roll>=30&&roll<60)models.get(modelNum).startRandomMotion("common", LAppDefine.PRIORITY_NORMAL);
        else 	models.get(modelNum).startRandomMotion(group, LAppDefine.PRIORITY_NORMAL);
    }
    
    /**
     * Links the view back to this manager and starts its accelerometer; this view is the target
     * for all routed calls while wallpaper mode is off.
     */
    public LAppView createView(Activity activity){
        view = new LAppView(activity);
        view.setLive2DManager(this);
        view.startAccel(activity);
        return view;
    }
    
    public Boolean getVoice(){
    	return voice;
    }
    
    public void set_voice(Boolean voice){
    	this.voice=voice;
    }

    // モデルを解放する
    public void releaseModel()
    {
        for (int i = 0; i < models.size(); i++)
        {
            // Each model is released before the list is emptied, after which getModelNum reports
            // 0.
            models.get(i).release();
        }
        models.clear();
    }

    /**
     * モデルを切り替える
     */
    public void changeModel()
    {
        // Only raises the flag, because loading needs the GL handle that update receives.
        reloadFlg = true;
    }

    // モデルデータの読み込み
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        if (LAppDefine.DEBUG_LOG)
        {
            Log.d(TAG, "onSurfaceChanged " + width + " " + height);
        }
        
        // In wallpaper mode only the engine gets the new size, so view may never have been
        // created.
        if(this.WallpaperMode)
        	wview.setScreenSize(width, height);
        else
            view.setupView(width, height);
        
        // Only a surface change that finds no model triggers a load; later resizes keep the
        // current model.
        if (getModelNum() == 0)
        {
            changeModel();
        }
    }

    public void update(GL10 gl)
    {
        if(this.WallpaperMode)
        	wview.update();
        else
        	view.update();
        
        if (reloadFlg)
        {
            // The flag is cleared before loading, so a load that throws is not retried on later
            // frames. The half-loaded model is then released, so the next surface change loads again.
            reloadFlg = false;

            try
            {
                releaseModel();
                // The list is emptied first, so after a successful load it holds exactly one
                // model, at index 0.
                models.add(new LAppModel());
                // getBoolean falls back to true when the key is absent, so a fresh install loads
                // the CH model.
                if (AppPreferences.getInstance(context).getPreferences().getBoolean("nnj.chineseMode", true)) {
            		models.get(0).load(gl, LAppDefine.MODEL_NANA_CH,LAppLive2DManager.this);
            	}else{
            		models.get(0).load(gl, LAppDefine.MODEL_NANA_JP,LAppLive2DManager.this);
            	}
                models.get(0).fadeIn();
            }
            catch (Exception e)
            {
                releaseModel();
            }
        }
    }

    public void setDrag(float x,float y){
        for (int i = 0; i < models.size(); i++) models.get(i).setDrag(x, y);
    }
      
    /**
     * Starts a random pinch_in motion at NORMAL priority on every model.
     */
    public void maxScaleEvent()
    {
        if (LAppDefine.DEBUG_LOG) Log.d(TAG, "画面の最大化イベント") ;
        for (int i = 0; i < models.size(); i++){
        	
        	models.get(i).startRandomMotion(LAppDefine.MOTION_GROUP_PINCH_IN,LAppDefine.PRIORITY_NORMAL);
        }
    }

    public void minScaleEvent(){
        if (LAppDefine.DEBUG_LOG) Log.d(TAG , "画面の最小化イベント");
        for (int i = 0; i < models.size(); i++) {
        	// The counterpart of maxScaleEvent, using the pinch_out group.
        	models.get(i).startRandomMotion(LAppDefine.MOTION_GROUP_PINCH_OUT,LAppDefine.PRIORITY_NORMAL);
		}
        
    }
  
    /**
     * Each hit area is tested in turn for every model, and only a bust hit starts a motion,
     * through the random roll with the "thorax" group; the result is true whether or not anything
     * was hit.
     */
    public boolean tapEvent(float x ,float y){
        if (LAppDefine.DEBUG_LOG) Log.d(TAG , "tapEvent view x:" + x +" y:" + y);
        for (int i = 0; i < models.size(); i++)
        {
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_HEADTOP, x, y))
            {
                
            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_FACE, x, y))
            {
                
            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_HAIR_RIGHT, x, y))
            {
                
            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_HAIR_LEFT, x, y))
            {
                
            }
           
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_BUST, x, y)){
                    //モーションの再生をしてもらう
            	startPersonlDefineMotion(i, "thorax");
            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_WAIST, x, y))
            {
                
            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_SKIRT, x, y))
            {
                
            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_LEFT_LEG, x, y))
            {
                
            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_RIGHT_LEG, x, y))
            {
            }
            
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_LEFT_ARM, x, y))
            {
                
            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_RIGHT_ARM, x, y))
            {
                
            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_LEFT_HAND, x, y))
            {
                
            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_RIGHT_HAND, x, y))
            {
                
            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_THIGH, x, y)){
            	
            }
        }
       return true;
    }
    
    /**
     * The hit areas are tested independently, so a point inside two overlapping areas starts two
     * motions one after the other. Head, face, hair and bust hits go through the random roll in
     * startPersonlDefineMotion, while all other areas call startRandomMotion directly at NORMAL
     * priority.
     */
    public void flickEvent(float x,float y){
    	
    	if(LAppDefine.DEBUG_LOG) Log.d(TAG, "flick x:"+x+" y:"+y);
    	for (int i = 0; i < models.size(); i++)
        {
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_HEADTOP, x, y))
            {
                
            	startPersonlDefineMotion(i, "touchhead");

            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_FACE, x, y))
            {
                
            	startPersonlDefineMotion(i, "touchhead");

            	
            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_HAIR_RIGHT, x, y))
            {
                
            	startPersonlDefineMotion(i, "touchhead");

            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_HAIR_LEFT, x, y))
            {
                
            	startPersonlDefineMotion(i, "touchhead");

            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_BUST, x, y))
            {
                
            	startPersonlDefineMotion(i, "thorax");

            } 
            
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_WAIST, x, y))
            {
                
            	// The waist and the right hand share one group, and both legs and the thigh share
            	// another.
            	models.get(i).startRandomMotion("hidemotion", LAppDefine.PRIORITY_NORMAL);

            } 
            
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_SKIRT, x, y))
            {
                
            	models.get(i).startRandomMotion("thorax", LAppDefine.PRIORITY_NORMAL);

            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_LEFT_LEG, x, y))
            {
                
            	models.get(i).startRandomMotion("juiduilinyu", LAppDefine.PRIORITY_NORMAL);

            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_RIGHT_LEG, x, y))
            {
                
            	models.get(i).startRandomMotion("juiduilinyu", LAppDefine.PRIORITY_NORMAL);

            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_LEFT_ARM, x, y))
            {
                
            	models.get(i).startRandomMotion("common", LAppDefine.PRIORITY_NORMAL);

            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_RIGHT_ARM, x, y))
            {
                
            	models.get(i).startRandomMotion("common", LAppDefine.PRIORITY_NORMAL);

            }
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_LEFT_HAND, x, y))
            {
            	models.get(i).startRandomMotion("easteregg", LAppDefine.PRIORITY_NORMAL);
            	
            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_RIGHT_HAND, x, y))
            {
            	models.get(i).startRandomMotion("hidemotion", LAppDefine.PRIORITY_NORMAL);

            } 
            if(models.get(i).hitTest(LAppDefine.HIT_AREA_THIGH, x, y)){
            	
            	models.get(i).startRandomMotion("juiduilinyu", LAppDefine.PRIORITY_NORMAL);
            }
        }
    }
    
    public void setAccel(float x,float y,float z){
        for (int i = 0; i < models.size(); i++){
            // Passes the raw accelerometer values on to every model unchanged.
            models.get(i).setAccel(x,y,z);
        }
    }
    

    public void onResume()
    {
        if (LAppDefine.DEBUG_LOG)
        {
            Log.d(TAG, "onResume");
        }
        // Routed by mode, like onPause and update.
        if(this.WallpaperMode)
        	wview.onResume();
        else
        	view.onResume();
    }
    

    public void onPause()
    {
        if (LAppDefine.DEBUG_LOG)
        {
            Log.d(TAG, "onPause");
        }
        if(this.WallpaperMode)
        	wview.onPause();
        else
        	view.onPause();
        
    }
    
    public void shakeEvent(){
    	if(LAppDefine.DEBUG_LOG) Log.d(TAG, "シェイクイベント");
    	for (int i = 0; i < models.size(); i++){
    		
    		// Uses FORCE, the highest priority, while all touch and pinch motions use NORMAL.
    		models.get(i).startRandomMotion(LAppDefine.MOTION_GROUP_SHAKE,LAppDefine.PRIORITY_FORCE);
        }
    }
    
    public int getModelNum()
    {
        // This is 0 before the first load or after a failed one, and 1 after update has loaded a
        // model.
        return models.size();
    }

    public LiveWallpaperEngine setupWallpaperView( LiveWallpaperEngine engine)
    {
    	wview = engine;
        // The engine receives this manager before the mode flips; from then on every routed call
        // goes to the engine instead of the view.
        wview.init(this);
        WallpaperMode = true;
        return wview;
    }

    public L2DViewMatrix getViewMatrix(){
    	if(WallpaperMode){
    		return wview.getViewMatrix();
    	}else{
    		return view.getViewMatrix();
    	}
    }
    
    public LAppModel getModel(int number)
    {
        // An index at or past the end gives null, but a negative index reaches ArrayList.get and
        // throws IndexOutOfBoundsException.
        if(number >= models.size()) return null;
        return models.get(number);
    }

	
	
}
