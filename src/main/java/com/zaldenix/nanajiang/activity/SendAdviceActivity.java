/*
 * Feedback form with a contact field and a message field. The send button checks that both are
 * filled, then sends them through FeedbackNetwork with request code 101. onHttpResult reports the
 * outcome and closes the screen on success. The sending flag blocks a second send until a reply
 * comes back.
 */
package com.zaldenix.nanajiang.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.network.FeedbackNetwork;
import com.zaldenix.nanajiang.util.AppUtils;

public class SendAdviceActivity extends BaseActivity implements View.OnClickListener, HttpResultCallback {

	private EditText mailInput;
	private EditText contentInput;
	private RelativeLayout sendLayout;
	private ImageView backButton;

	/**
	 * True from the moment a request is sent until any reply arrives; while it is set, send taps
	 * are ignored.
	 */
	private boolean sending = false;

	private void initViews() {
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.send_comment_activity);

		mailInput = (EditText) findViewById(R.id.mail_info);
		contentInput = (EditText) findViewById(R.id.comment_content);
		sendLayout=(RelativeLayout)findViewById(R.id.send_advice_btn);
		backButton = (ImageView) findViewById(R.id.back_bar_btn);

		sendLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onHttpResult(Object obj, int code, int type) {

		// sending is cleared on every reply, success or failure, so the user can try again.
		JsonData jsonData = (JsonData) obj;
		sending = false;

		// Of the failing HTTP codes, only 500 shows a toast; all the others are just logged, and
		// the form stays open.
		if (code != 200) {
			Log.e("Volley", "HTTP Code " + code + " catched in callback!!");
			switch (code) {
			case 500:
				String msg = AppApplication.getAppContext().getString(R.string.error_occur_retry_later);
				ToastUtil.showLong(this, msg);
				break;
			default:
				break;
			}
			return;
		} else {
			// A 200 HTTP status can still carry a failure code in the body, whose message is then
			// shown to the user.
			if (jsonData.getCode() != 200) {
				Log.e("Volley", jsonData.getMessage() == null ? "" : jsonData.getMessage());
				ToastUtil.showLong(this, jsonData.getMessage());
			} else {
				// Only a reply to request 101, the feedback send, closes the screen.
				if (type == 101) {
					ToastUtil.showLong(this, "发送好啦，娜娜会认真阅读你的来信的 (╭￣3￣)╭♡");
					finish();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_advice_btn:
			if (!sending) {
				String mail = mailInput.getText().toString().trim();
				String content = contentInput.getText().toString().trim();
				boolean sendFlag = true;

				// The content is checked first, so with both fields blank only the feedback toast
				// is shown. Input is trimmed first, so whitespace alone counts as blank.
				if (AppUtils.isBlank(content)) {
					sendFlag = false;
					ToastUtil.showLong(this, getResources().getString(R.string.toast_feedback_not_fill));
				} else if (AppUtils.isBlank(mail)) {
					sendFlag = false;
					ToastUtil.showLong(this, getResources().getString(R.string.toast_contact_not_fill));
				}

				if (sendFlag) {
					sending = true;
					new FeedbackNetwork(this, 101).sendFeedback(content, mail);
				}
			}
			break;
		case R.id.back_bar_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}
