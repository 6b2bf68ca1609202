/*
 * Stand-in for the business-card reader's OpenApi, written for this build from its callers
 * (mainFragment, mainHtml). It hands off to the card app on the device: "installed" means the card
 * app's package is installed, "supports the open API" means that package has an activity for
 * ACTION_RECOGNIZE, and recognizeCardByCapture starts that activity for a result. The card app
 * answers with RESULT_OK and the recognized card as vCard text in the extra "result_vcf".
 * Without the card app, getDownloadLink gives its store page.
 */
package com.intsig.openapilib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class OpenApi {

	/** Package of the card app. */
	public static final String CARD_APP_PACKAGE = "com.intsig.camcard";
	/** Action of the card app's capture-and-recognize screen. */
	public static final String ACTION_RECOGNIZE = "com.intsig.openapi.action.RECOGNIZE_CARD_BY_CAPTURE";

	public static final String EXTRA_APP_KEY = "openapi_app_key";
	public static final String EXTRA_LANGUAGE = "openapi_recognize_language";
	public static final String EXTRA_RETURN_CROP_IMAGE = "openapi_return_crop_image";

	private final String appKey;

	private OpenApi(String appKey) {
		this.appKey = appKey;
	}

	public static OpenApi instance(String appKey) {
		return new OpenApi(appKey);
	}

	public boolean isCamCardInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(CARD_APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isExistAppSupportOpenApi(Context context) {
		return !context.getPackageManager().queryIntentActivities(recognizeIntent(), 0).isEmpty();
	}

	public void recognizeCardByCapture(Activity activity, int requestCode, OpenApiParams params) {
		Intent intent = recognizeIntent();
		intent.putExtra(EXTRA_APP_KEY, appKey);
		if (params != null) {
			intent.putExtra(EXTRA_LANGUAGE, params.getRecognizeLanguage());
			intent.putExtra(EXTRA_RETURN_CROP_IMAGE, params.getReturnCropImage());
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public String getDownloadLink() {
		return "market://details?id=" + CARD_APP_PACKAGE;
	}

	private static Intent recognizeIntent() {
		Intent intent = new Intent(ACTION_RECOGNIZE);
		intent.setPackage(CARD_APP_PACKAGE);
		return intent;
	}
}
