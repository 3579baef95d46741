/*
 * Shows a full-width popup above a half-transparent dimming view that is added as its own window.
 * Each show call first adds the mask window on the anchor's window token, then lets PopupWindow
 * show the content. Dismiss removes the mask before closing. Subclasses supply the content through
 * createContentView, which the constructor calls, so it runs before any subclass field
 * initializers.
 */
package com.zaldenix.nanajiang.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zaldenix.nanajiang.R;

/**
 * 显示时在其下方添加半透明遮罩层的弹出窗口
 * 顶部,底部,适当位置可由showAtLocation参数确定效果
 */
public abstract class BasePopupWindow<T> extends PopupWindow {
	protected Context context;
	private WindowManager windowManager;
	private View maskView;

	public BasePopupWindow(Context context, T obj) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Sub-panel layering puts the popup above the mask, which is added as a
		// TYPE_APPLICATION_PANEL window.
		setWindowType();
		setContentView(createContentView(obj));
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(context.getResources().getDrawable(
				android.R.color.transparent));
		setAnimationStyle(R.style.Animations_BottomPush);
	}

	/** 由子类创建contentView */
	abstract protected View createContentView(T obj);

	@TargetApi(Build.VERSION_CODES.M)
	private void setWindowType() {
		setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
	}

	private void addMaskView(IBinder token) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.format = PixelFormat.TRANSLUCENT;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		// A panel window needs the token of an existing window, which comes from the anchor or
		// parent view.
		lp.token = token;
		lp.windowAnimations = android.R.style.Animation_Toast;

		maskView = new View(context);
		// ARGB alpha 0x7f out of 0xff, so the black layer is roughly half opaque.
		maskView.setBackgroundColor(0x7f000000);
		maskView.setFitsSystemWindows(false);
		maskView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					removeMaskView();
					return true;
				}
				return false;
			}
		});

		windowManager.addView(maskView, lp);
	}

	final void removeMaskView() {
		if (maskView != null) {
			// Removes the view synchronously and clears the field, so a second call, such as
			// dismiss after the back key, does nothing.
			windowManager.removeViewImmediate(maskView);
			maskView = null;
		}
	}

	public void showAtBottom(Activity anchor) {
		// Anchors to the activity's decor view and goes through the overridden showAtLocation
		// below, so the mask is added too.
		showAtLocation(anchor.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void dismiss() {
		removeMaskView();
		super.dismiss();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		addMaskView(anchor.getWindowToken());
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		addMaskView(parent.getWindowToken());
		super.showAtLocation(parent, gravity, x, y);
	}
}
