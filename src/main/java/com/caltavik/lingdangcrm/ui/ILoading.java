/*
 * Four loading-state callbacks shared by the list footer and the overlay.
 */
package com.caltavik.lingdangcrm.ui;

/**
 * loading状态显示接口
 * */
public interface ILoading {

	void onLoadingStart();

	void onLoadingSuccess();

	void onLoadingFail();

	void onLoadingEnd();

}
