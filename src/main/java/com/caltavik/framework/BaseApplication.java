package com.caltavik.framework;

import android.app.Application;

import java.util.concurrent.ExecutorService;

/**
 * Application base of the framework: the app supplies the thread pool its background work runs on.
 */
public abstract class BaseApplication extends Application {

	public abstract ExecutorService getExecutor();
}
