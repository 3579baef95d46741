/*
 * Drives a GL-rendered model wallpaper and turns screen touches into model input. onTouchEvent
 * sorts events by pointer count into one- or two-finger handlers that feed touchManager. Device
 * coordinates pass through modelMatrix into normalized space, then through the inverse of
 * viewMatrix (pan and zoom) into targetPoint, which update() hands to the manager as the drag
 * position. Two-finger moves also pan and zoom the view, and taps and flicks become manager
 * events. init must run before any touch or update call, because it creates the matrices, tracker,
 * target point and gesture detector.
 */
package com.zaldenix.nanajiang.activity;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.telvifen.wallpaper.shizuku.LAppDefine;
import cn.telvifen.wallpaper.shizuku.LAppLive2DManager;
import cn.telvifen.wallpaper.shizuku.LAppRenderer;

import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.Constants;

import jp.cybernoids.live2d.L2DMatrix44;
import jp.cybernoids.live2d.L2DTargetPoint;
import jp.cybernoids.live2d.L2DViewMatrix;
import jp.cybernoids.utils.android.TouchManager;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class LiveWallpaperEngine extends GLWallpaperService.GLEngine {
	LAppLive2DManager live2DManager;
    TouchManager touchManager;        // タッチ情報
    private L2DTargetPoint targetPoint;
    GestureDetector gestureDetector;
    private LAppRenderer renderer;
	final LiveWallpaperV2 wallpaper;
	/**
	 * onDown returns true so the detector keeps following the gesture and can later report
	 * onSingleTapConfirmed.
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener =
	new GestureDetector.SimpleOnGestureListener(){
		
		@Override
		public boolean onSingleTapUp(MotionEvent event){
			return super.onSingleTapUp(event);
		}
		
		@Override
		public boolean onDown(MotionEvent event){
			super.onDown(event);
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent event){
			return super.onDoubleTap(event);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event){
			
			float x=transformX( touchManager.getX() );
			float y=transformY( touchManager.getY() );
			// The non-short-circuit | makes the superclass callback run even when the manager
			// already handled the tap.
			return live2DManager.tapEvent( x ,y )| super.onSingleTapUp(event) ;
			
		}
	};

	private L2DMatrix44 modelMatrix;
	private L2DViewMatrix viewMatrix;
	
    
    public LiveWallpaperEngine(LiveWallpaperV2 wallpaper) {
        wallpaper.super();
        
        this.wallpaper=wallpaper;
    }
    
   

	
	/**
	 * Pixels first go into the normalized screen space set up in setScreenSize. The inverse view
	 * transform then undoes the current pan and zoom.
	 */
	private float transformX(float deviceX)
	{
	    float x=modelMatrix.transformX(deviceX);//拡大縮小移動後の値に変換
		return this.viewMatrix.invertTransformX( x ) ;
	}
	
	final float transformY(float deviceY)
	{
	    float y=modelMatrix.transformY(deviceY);//拡大縮小移動後の値に変換
		return this.viewMatrix.invertTransformY( y ) ;
	}
	
	
	
	
	/**
	 * Lets targetPoint update itself, then passes its current coordinates to the manager as the
	 * drag position.
	 */
	public void update(){
		
        targetPoint.update();
        
        live2DManager.setDrag( targetPoint.getX() ,targetPoint.getY() );
        
	}
	
	public void touchesBegan( float x,float y )
	{
		if(LAppDefine.DEBUG_LOG)Log.v("LWallPaperView","touchesBegan x:"+x+" y:"+y );
		touchManager.touchBegan(x, y);
		
		//logicに送るタッチ座標を登録 
		float vx=transformX( touchManager.getX() );
		float vy=transformY( touchManager.getY() );
		targetPoint.set( vx ,vy );
	}
	
	public void touchesBegan( float x1,float y1 ,float x2,float y2)
	{
		if(LAppDefine.DEBUG_LOG)Log.v("LWallPaperView","touchesBegan x1:"+x1 + " y1:"+y1 
									+" x2:"+x2 + " y2:"+y2 );
		touchManager.touchBegan(x1, y1 ,x2 ,y2);
		
		//logicに送るタッチ座標を登録 
		float vx=transformX( touchManager.getX() );
		float vy=transformY( touchManager.getY() );
		targetPoint.set( vx ,vy );
	}
	
	//拡大縮小と画像移動とを行う
	public void adjustView(float dx,float dy,float cx,float cy,float scale,boolean check)
	{
		// The limit flags are captured before adjusting, so maxScaleEvent and minScaleEvent fire
		// only on the move that reaches a limit, not on every move while the view stays there.
		boolean wasMaxScale=viewMatrix.isMaxScale();
		boolean wasMinScale=viewMatrix.isMinScale();
		
		viewMatrix.adjustScale( cx ,cy ,scale );
		viewMatrix.adjustTranslate( dx ,dy );

		if( check )
	    {
			if( !wasMaxScale && viewMatrix.isMaxScale() ) live2DManager.maxScaleEvent();
	    	if( !wasMinScale && viewMatrix.isMinScale() ) live2DManager.minScaleEvent();
	    }
	}

	/**
	 * Example: for a 1080x1920 window, ratio is about 1.78, so the screen rect spans -1..1 in x
	 * and about -1.78..1.78 in y. The model matrix moves the origin to the window centre (-540,
	 * -960) and scales by c/window_w = 2/1080 on both axes so pixels stay square. The y scale is
	 * negated so the downward pixel axis points up.
	 */
	public void setScreenSize(int window_w,int window_h) {

		float s=1.0f;
		float ratio=(float)window_h/(float)window_w;
		
		this.viewMatrix.setScreenRect(-s , s ,-ratio*s , ratio*s);//x左,x右,y下,y上
		
		float c=Math.abs(-s -s);
		modelMatrix.identity();
		modelMatrix.multTranslate( -window_w/2.0f ,-window_h/2.0f);
		modelMatrix.multScale(c/window_w ,-c/window_w);
	}

	/**
	 * Also copies the voice preference (default true) into Constants.FIRST_LAUNCH. It limits zoom
	 * to 0.8..2.0 and panning to -2..2 horizontally and -2..2.5 vertically.
	 */
	public void init(LAppLive2DManager live2DManager) 
	{
		this.live2DManager=live2DManager;
		
		renderer=new LAppRenderer(live2DManager);
		Log.e("wallpaper", "renderer");
		Constants.FIRST_LAUNCH = AppPreferences.getInstance(wallpaper.getBaseContext()).getBoolean("nnj.voice.enabled" , true);
		
        setRenderer(renderer);
        gestureDetector=new GestureDetector(wallpaper.getBaseContext(),gestureListener);
        
        modelMatrix=new L2DMatrix44();
        
        viewMatrix = new L2DViewMatrix();
        viewMatrix.setMaxScale(2.0f);
        viewMatrix.setMinScale(0.8f);
        viewMatrix.setMaxScreenRect(-2.0f, 2.0f, -2.0f, 2.5f);
        // タッチ関係のイベント管理
        touchManager=new TouchManager();
        
        //デバイスに対応する 座標系のデータを取得
        targetPoint=new L2DTargetPoint();
		
	}

	public void touchesEnded() 
	{
		if(LAppDefine.DEBUG_LOG)Log.v("LWallPaperView","touchesEnded");
		// Releasing the finger sends the drag target back to the origin, the centre of the
		// normalized space.
		targetPoint.set( 0.0f ,0.0f );
	}
	
	public void touchesMoved( float x,float y )
	{
		if(LAppDefine.DEBUG_LOG)Log.v("LWallPaperView","touchesMovedx:"+x+" y:"+y );
		touchManager.touchesMoved(x, y);
		
		float vx=transformX( touchManager.getX() );
		float vy=transformY( touchManager.getY() );
		targetPoint.set( vx ,vy );
		
		// A flick is reported at most once per gesture. Once the tracker's flick distance passes
		// 100, the manager gets the gesture's start point in model space and flicks are disabled.
		if( touchManager.isSingleTouch() )
		{
			// フリック距離
			if( touchManager.isFlickAvailable() )
			{
				if ( touchManager.getFlickDistance() > 100 )
				{
					float sx=transformX(touchManager.getStartX());
					float sy=transformY(touchManager.getStartY());
					
					live2DManager.flickEvent( sx,sy );
					
					touchManager.disableFlick();
				}
			}
		}
	}
	
	public void touchesMoved( float x1,float y1 ,float x2,float y2)
	{
		if(LAppDefine.DEBUG_LOG)Log.v("LWallPaperView","touchesMoved x1:"+x1 +" y1:"+y1 +" x2:"+x2 +" y2:"+y2);
		touchManager.touchesMoved(x1, y1 ,x2 ,y2);


		// The deltas use only the model matrix scale, without its translation, because they are
		// distances. The zoom centre is mapped as a point and then multiplied by the pinch scale.
		float dx=modelMatrix.getScaleX()*touchManager.getDeltaX();
		float dy=modelMatrix.getScaleY()*touchManager.getDeltaY();
		float cx=modelMatrix.transformX( touchManager.getCenterX() )*touchManager.getScale();
		float cy=modelMatrix.transformY( touchManager.getCenterY() )*touchManager.getScale();
		float sc=touchManager.getScale();
		
		if(LAppDefine.DEBUG_LOG)Log.v("LWallPaperView","view  dx:"+dx +" dy:"+dy 
							+" cx:"+cx +" cy:"+cy +" scale:"+sc );
		
		adjustView( dx ,dy 
			     ,cx,cy
			     ,sc 
			     ,true
			   );
		
		//logicに送るタッチ座標を登録 
		float vx=transformX( touchManager.getX() );
		float vy=transformY( touchManager.getY() );
		targetPoint.set( vx ,vy );
	}
	
	public L2DViewMatrix getViewMatrix() {
		
		return viewMatrix;
	}
	
	@Override
	public void onTouchEvent( MotionEvent event ){
		
		// getAction is compared without masking, so secondary-pointer down and up events fall into
		// default and reach only the gesture detector. Pointer counts other than 1 or 2 are
		// ignored.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int downPointerCount = event.getPointerCount();
				
				if( downPointerCount == 1 ){
					touchesBegan(event.getX(), event.getY());
				}
				
				if( downPointerCount == 2 ){
					touchesBegan(event.getX(0),event.getY(0),
								 event.getX(1),event.getY(1) );
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				
				int movePointerCount = event.getPointerCount();
				if( movePointerCount == 1 ){
					touchesMoved( event.getX(),event.getY() );
				}
				
				if( movePointerCount == 2 ){
					touchesMoved(event.getX(0),event.getY(0),
								 event.getX(1),event.getY(1)  );
				}
				break;
				
			case MotionEvent.ACTION_UP:
				
				touchesEnded();
				break;
				
			default:
				break;
		}
		
		
		// ジェスチャ
		gestureDetector.onTouchEvent(event);
    }



}
