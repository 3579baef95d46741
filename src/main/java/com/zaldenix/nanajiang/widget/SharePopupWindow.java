/*
 * Shows a share panel on top of BasePopupWindow, with one button per share target. Each target's
 * click builds a ShareModel from the current image and text fields, using Constants text and URL
 * when a field is blank. It then passes the model, with a lazily created ShareHelper, to the
 * matching ApiRequester share method and dismisses the popup, which also removes the mask. Callers
 * set the image, local path and callback before the user clicks, because the handlers read these
 * fields at click time, not when the view is built.
 */
package com.zaldenix.nanajiang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.asyntask.ApiRequester;
import com.zaldenix.nanajiang.common.Constants;
import com.zaldenix.nanajiang.model.ShareModel;
import com.zaldenix.nanajiang.share.ShareCompleteListener;
import com.zaldenix.nanajiang.share.ShareHelper;
import com.zaldenix.nanajiang.util.AppUtils;

public class SharePopupWindow extends BasePopupWindow<Void> {
	
	public  Bitmap shareImage = null;
	
	public String imageLocalUrl = null;
	/**
	 * Package-visible text fields read at click time; blank values are replaced with Constants
	 * defaults.
	 */
	String shareTitle = null;
	String shareContent = null;
	String shareUrl = null;

	private String secondaryText = null;
	private String tertiaryText = null;
	public ShareHelper shareHelper = null;
	
	ShareCompleteListener shareCallback = null;
	

	public SharePopupWindow(Context context) {
		// The base constructor calls createContentView before this class's field initializers run.
		// This works because the handlers only read the fields later, on click.
		super(context, null);
	}

	@Override
	protected View createContentView(Void v) {
		View view = View.inflate(context, R.layout.popup_demo, null);

		// Each share target is optional in the layout, and a missing id simply leaves that target
		// out.
		if (view.findViewById(R.id.sina) != null) {
			view.findViewById(R.id.sina).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The helper is created once per popup and then reused. shareCallback
							// is read only at that moment, so a callback set after the first share
							// does not reach the helper.
							if(shareHelper == null) {
								shareHelper = new ShareHelper();
								shareHelper.setShareCompleteListener(shareCallback);
							}
							ShareModel shareObj = new ShareModel(shareImage);
							// AppUtils.isBlank decides the fallback; for example, a null
							// shareTitle sends Constants.PROMPT_TEXT instead.
							shareObj.setShareTitle(AppUtils.isBlank(shareTitle) ? Constants.PROMPT_TEXT : shareTitle);
							shareObj.setShareContent(AppUtils.isBlank(shareContent) ? Constants.CONGRATS_TEXT : shareContent);
							shareObj.setShareUrl(AppUtils.isBlank(shareUrl) ? Constants.APP_URL : shareUrl);
							new ApiRequester(null, -1, context).shareToWeibo(shareHelper, shareObj);
							// Closing through the overridden dismiss also removes the dimming mask
							// window.
							dismiss();
						}
					});
		}
		

		if (view.findViewById(R.id.weixin) != null) {
			view.findViewById(R.id.weixin).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(shareHelper == null) {
								shareHelper = new ShareHelper();
								shareHelper.setShareCompleteListener(shareCallback);
							}
							ShareModel shareObj = new ShareModel(shareImage);
							shareObj.setShareTitle(AppUtils.isBlank(shareTitle) ? Constants.PROMPT_TEXT : shareTitle);
							shareObj.setShareContent(AppUtils.isBlank(shareContent) ? Constants.CONGRATS_TEXT : shareContent);
							shareObj.setShareUrl(AppUtils.isBlank(shareUrl) ? Constants.APP_URL : shareUrl);
							new ApiRequester(null, -1, context).shareToWeChat(shareHelper, shareObj);
							dismiss();
						}
					});
		}
		
		if (view.findViewById(R.id.weixin_quan) != null) {
			view.findViewById(R.id.weixin_quan).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(shareHelper == null) {
								shareHelper = new ShareHelper();
								shareHelper.setShareCompleteListener(shareCallback);
							}
							ShareModel shareObj = new ShareModel(shareImage);
							shareObj.setShareTitle(AppUtils.isBlank(shareTitle) ? Constants.PROMPT_TEXT : shareTitle);
							shareObj.setShareContent(AppUtils.isBlank(shareContent) ? Constants.CONGRATS_TEXT : shareContent);
							shareObj.setShareUrl(AppUtils.isBlank(shareUrl) ? Constants.APP_URL : shareUrl);
							new ApiRequester(null, -1, context).shareToWeChatMoments(shareHelper, shareObj);
							dismiss();
						}
					});
		}
		
		if (view.findViewById(R.id.qq) != null) {
			view.findViewById(R.id.qq).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(shareHelper == null) {
								shareHelper = new ShareHelper();
								shareHelper.setShareCompleteListener(shareCallback);
							}
							
							ShareModel shareObj = new ShareModel(shareImage);
							shareObj.setShareTitle(AppUtils.isBlank(shareTitle) ? Constants.PROMPT_TEXT : shareTitle);
							shareObj.setShareContent(AppUtils.isBlank(shareContent) ? Constants.CONGRATS_TEXT : shareContent);
							shareObj.setShareUrl(AppUtils.isBlank(shareUrl) ? Constants.APP_URL : shareUrl);
							// Only this target and qq_congjian also pass the local image path; the
							// other three targets send just the bitmap.
							shareObj.setShareImageLocalUrl(imageLocalUrl);
							new ApiRequester(null, -1, context).shareToQQ(shareHelper, shareObj);
							dismiss();
						}
					});
		}
		
		
		if (view.findViewById(R.id.qq_congjian) != null) {
			view.findViewById(R.id.qq_congjian).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(shareHelper == null) {
								shareHelper = new ShareHelper();
								shareHelper.setShareCompleteListener(shareCallback);
							}
							ShareModel shareObj = new ShareModel(shareImage);
							shareObj.setShareTitle(AppUtils.isBlank(shareTitle) ? Constants.PROMPT_TEXT : shareTitle);
							shareObj.setShareContent(AppUtils.isBlank(shareContent) ? Constants.CONGRATS_TEXT : shareContent);
							shareObj.setShareUrl(AppUtils.isBlank(shareUrl) ? Constants.APP_URL : shareUrl);
							shareObj.setShareImageLocalUrl(imageLocalUrl);
							new ApiRequester(null, -1, context).shareToQzone(shareHelper, shareObj);
							dismiss();
						}
					});
		}


		// cancel_share is used without a null check, so the layout must contain it.
		view.findViewById(R.id.cancel_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();

					}
				});

		return view;
	}


	public void setShareImage(Bitmap shareImage) {
		this.shareImage = shareImage;
	}
	
	
	/**
	 * Must be set before the first share click for it to reach the ShareHelper.
	 */
	public void setShareCallback(ShareCompleteListener shareCallback) {
		this.shareCallback = shareCallback;
	}

	public void setImageLocalUrl(String imageLocalUrl) {
		this.imageLocalUrl = imageLocalUrl;
	}

}
