/*
 * Callback that receives an image file path together with an int flag.
 */
package com.caltavik.lingdangcrm;

public interface PicFileCallback {

	void picFileCallback(String imgPath,int flag);
	
}
