/*
 * Stand-in for the business-card reader's OpenApiParams, written for this build from its callers
 * (mainActivity, mainHtml: an anonymous subclass whose initializer sets both values). It only keeps
 * the options that OpenApi.recognizeCardByCapture hands to the card app as intent extras.
 */
package com.intsig.openapilib;

public class OpenApiParams {

	private String recognizeLanguage = "";
	private boolean returnCropImage;

	public void setRecognizeLanguage(String language) {
		this.recognizeLanguage = language;
	}

	public void setReturnCropImage(boolean returnCropImage) {
		this.returnCropImage = returnCropImage;
	}

	public String getRecognizeLanguage() {
		return recognizeLanguage;
	}

	public boolean getReturnCropImage() {
		return returnCropImage;
	}
}
