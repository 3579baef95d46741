/*
 * Builds a themed dialog with a title, a body that stacks custom views in call order, and either
 * one button or a confirm/cancel pair, chosen by the constructor flag. The view fields are looked
 * up only in initViews, which onCreate calls. The chaining setters and add methods therefore need
 * the dialog to be created first, as happens on show(). Each builder method returns this, so calls
 * can be chained.
 */
package com.zaldenix.nanajiang.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenix.nanajiang.R;

public class CommonDialog extends Dialog {

	/**
	 * When true, only oneButton's layout is visible; when false, the confirm/cancel pair is
	 * visible instead.
	 */
	private boolean singleButtonMode = false;

	private TextView titleView;
	private LinearLayout bodyLayout;
	private Button confirmButton;
	private Button cancelButton;
	private Activity activity;
	private Button oneButton;
	private LinearLayout twoButtonLayout;
	private LinearLayout oneButtonLayout;

	/**
	 * Holds only the latest view from addCustomEditText, and setEditEnabled acts on that one.
	 */
	private EditText editText;

	public CommonDialog(Activity activity, boolean mode) {
		super(activity, R.style.common_dialog);
		this.activity = activity;
		this.singleButtonMode = mode;
	}

	public CommonDialog setTitleText(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}
	public CommonDialog setOneButton(String text,
			android.view.View.OnClickListener listener){
		oneButton.setText(text);
		oneButton.setOnClickListener(listener);
		return this;
	}
	public CommonDialog setConfirmButton(String text,
			android.view.View.OnClickListener listener) {
		confirmButton.setText(text);
		confirmButton.setOnClickListener(listener);
		return this;
	}
	

	/**
	 * Resolves the string resource through the activity, then behaves like the String overload.
	 */
	public CommonDialog setConfirmButton(int stringRes,
			android.view.View.OnClickListener listener) {
		confirmButton.setText(activity.getResources().getString(stringRes));
		confirmButton.setOnClickListener(listener);
		return this;
	}

	public CommonDialog setCancelButton(int stringRes,
			android.view.View.OnClickListener listener) {
		cancelButton.setText(activity.getResources().getString(stringRes));
		cancelButton.setOnClickListener(listener);
		return this;
	}

	public CommonDialog setCancelButton(String text,
			android.view.View.OnClickListener listener) {
		cancelButton.setText(text);
		cancelButton.setOnClickListener(listener);
		return this;
	}

	public CommonDialog addCustomView(View v) {
		// Views inflated with a null root carry no layout params, so each one is given full width
		// and wrapped height here.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		bodyLayout.addView(v, layoutParams);

		return this;
	}

	public CommonDialog addCustomTextView(String text) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		TextView v = (TextView) inflater.inflate(
				R.layout.dialog_custom_textview, null);
		v.setText(text);
		return addCustomView(v);
	}

	public CommonDialog addCustomEditText(String text) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		editText = (EditText) inflater.inflate(R.layout.dialog_custom_edittext,
				null);
		editText.setText(text);
		return addCustomView(editText);
	}
	/**
	 * The title text and pink title colour are applied either way. With a null message no edit
	 * text is added, and the disable step then only affects one added earlier.
	 */
	public void showMessage(String message)
	{
		setTitleText("娜娜酱提示");
		
		if (message != null)
			addCustomEditText(message);
		applyTitleStyle();
		// The message sits in a disabled edit text, which keeps it read-only.
		setEditEnabled(false);

	}

	public void applyTitleStyle() {
		titleView.setTextColor(activity.getResources()
				.getColor(R.color.main_pink));
	}

	public void setEditEnabled(boolean b) {
		if (editText != null) {
			editText.setEnabled(b);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating here, before initViews, is what lets the findViewById calls in initViews
		// resolve.
		setContentView(R.layout.common_dialog);
		initViews();
	}

	private void initViews() {
		// 设置对话框的宽度为屏幕宽度的90%
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		View container = this.findViewById(R.id.dialog_container);
		ViewGroup.LayoutParams p = container.getLayoutParams();
		// For example, a 1080-pixel-wide display gives 972. The existing params object is changed
		// in place.
		p.width = (int) (dm.widthPixels * 0.9);

		titleView = (TextView) this.findViewById(R.id.title);
		bodyLayout = (LinearLayout) this.findViewById(R.id.body);
		confirmButton = (Button) this.findViewById(R.id.confirm_ok);
		cancelButton = (Button) this.findViewById(R.id.cancel_btn);

		oneButtonLayout = (LinearLayout) this.findViewById(R.id.one_btn_layout);
		twoButtonLayout = (LinearLayout) this.findViewById(R.id.two_btn_layout);
		oneButton = (Button) this.findViewById(R.id.one_btn);

		if (this.singleButtonMode) {
			twoButtonLayout.setVisibility(View.GONE);
			oneButtonLayout.setVisibility(View.VISIBLE);
		} else {
			twoButtonLayout.setVisibility(View.VISIBLE);
			oneButtonLayout.setVisibility(View.GONE);
		}
		
	}
}
