/*
 * Application subclass that sets up process-wide services at start and hands them out. onCreate
 * installs the crash handler and publishes the instance in mApp. It then creates two Baidu
 * location clients whose listeners both write the shared Longitud and latitude strings, registers
 * the image and crash path config, and starts logging and GrowingIO tracing. The image fetcher and
 * the 10-thread executor are built on first request, low-memory listeners are held through weak
 * references, and the current activity is stored for other code to read.
 */
package com.caltavik.lingdangcrm;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.growingio.android.sdk.collection.GrowingIO;
import com.caltavik.framework.BaseApplication;
import com.caltavik.framework.Config;
import com.caltavik.framework.CrashHandler;
import com.caltavik.framework.image.ImageCache;
import com.caltavik.framework.image.ImageFetcher;
import com.caltavik.framework.util.LoggerHelper;
import com.caltavik.lingdangcrm.ac.mainActivity;
import com.caltavik.lingdangcrm.util.UrlConstant;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MyBaseApplication extends BaseApplication {
	public final static String IMAGE_CACHE_DIR = "img_cache";

	public static MyBaseApplication mApp;
	private static final int POOL_SIZE = 10;

	private ImageFetcher mImageFetcher;

	public LocationClient TrackLocationClient;

	public LocationClient mLocationClient;

	public MyLocationListener mMyLocationListener;

	public TrackLocationListener trackLocationListener;

	public String Longitud;

	public String latitude;

	public mainActivity main_activity;

	public WebView webview;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(getApplicationContext());
		// Created here rather than at the field, so registerOnLowMemoryListener must not run
		// before onCreate.
		mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();
		// Other classes reach the application through this static field once onCreate has run.
		mApp = this;

		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

		// Second client with its own listener; it writes the same coordinate fields as
		// mLocationClient, so whichever reports last wins.
		TrackLocationClient = new LocationClient(getApplicationContext());
		trackLocationListener = new TrackLocationListener();
		TrackLocationClient.registerLocationListener(trackLocationListener);

		initImageCacheConfig();

		LoggerHelper.initLogAble();
		
		GrowingIO.startTracing(getApplicationContext(), "YOUR_GROWINGIO_PROJECT_ID");

		GrowingIO.setScheme("YOUR_GROWINGIO_URL_SCHEME");

	}

	/**
	 * Built on the first call with a memory cache of 20% over the img_cache directory, the display
	 * width in pixels passed to the fetcher, and fade-in turned off; later calls return the same
	 * fetcher.
	 */
	public ImageFetcher getImageFetcher() {
		if (mImageFetcher == null) {
			ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
			params.setMemCacheSizePercent(0.20f);
			mImageFetcher = new ImageFetcher(this, getResources().getDisplayMetrics().widthPixels);
			mImageFetcher.addImageCache(params);
			mImageFetcher.setImageFadeIn(false);
		}
		return mImageFetcher;
	}

	private void initImageCacheConfig() {
		Config.setPathConfig(new Config.IPathConfig() {

			@Override
			public boolean isSaveImage() {
				return true;
			}

			@Override
			public boolean isSaveCrash() {
				return true;
			}

			@Override
			public synchronized String getSaveImagePath(String url) throws FileNotFoundException {
				if (!TextUtils.isEmpty(url)) {
					int startIndex = UrlConstant.getInstance().getBaseUrl(MyBaseApplication.this).length();
					return stringFilter(SystemConstant.getImgPath(url.substring(startIndex, url.length()).replaceAll("/", "_").replaceAll(":", "_")));
				}
				return null;
			}

			@Override
			public synchronized String getCrashPath() throws FileNotFoundException {
				return SystemConstant.getCrashPath();
			}

			@Override
			public String getLogAbleFilePath() throws FileNotFoundException {
				return SystemConstant.getLogAbleFlagFilePath();
			}

			// Replaces every '?' with '_' and trims the ends of the result.
			private String stringFilter(String str) throws PatternSyntaxException {
				String regEx = "[?]"; // 要替换掉的字符串
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(str);
				return m.replaceAll("_").trim();
			}

		});
	}

	/**
	 * Names threads "MY thread #1", "#2" and so on, with one counter shared by every thread this
	 * factory makes.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "MY thread #" + mCount.getAndIncrement());
		}
	};

	private ExecutorService mExecutorService;

	@Override
	public ExecutorService getExecutor() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(POOL_SIZE, sThreadFactory);
		}
		return mExecutorService;
	}

	public interface OnLowMemoryListener {
		void onLowMemoryReceived();
	}

	/**
	 * Weak references let a listener be collected without unregistering; cleared entries stay in
	 * the list until unregister walks it.
	 */
	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners;

	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(listener));
		}
	}

	public void unregisterOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			// i advances only when nothing is removed, because removal shifts the next entry into
			// slot i. With [A, cleared, B], unregistering B keeps A, drops the cleared entry, then
			// drops B, leaving [A].
			for (int i = 0; i < mLowMemoryListeners.size();) {
				OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
				if (l == null || l == listener) {
					mLowMemoryListeners.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	private FragmentActivity mActivity;

	public void setActivity(FragmentActivity activity) {
		mActivity = activity;
	}

	public FragmentActivity getActivity() {
		return mActivity;
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);

			String retStr = location.getProvince() + location.getCity() + location.getDistrict();
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());// 速度 单位：km/h
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());// 卫星数目

				sb.append("\ndirection : ");// 移动方向，从正北开始以360度方向表示
				sb.append("\naddr : ");

				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			// Coordinates are stored as decimal strings in the shared application fields,
			// replacing whatever either listener wrote last.
			latitude = String.valueOf(location.getLatitude());
			Longitud = String.valueOf(location.getLongitude());
		}
	}

	public class TrackLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);

			String retStr = location.getProvince() + location.getCity() + location.getDistrict();
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());// 速度 单位：km/h
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());// 卫星数目

				sb.append("\ndirection : ");// 移动方向，从正北开始以360度方向表示
				sb.append("\naddr : ");

				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());

			} else {
				// Location types other than GPS and network are logged with their type code; the
				// coordinates are still stored below.
				Log.v("tracklocationerror", "tracklocationerror" + location.getLocType());
			}
			Log.v("tracklongitude", "tracklongitude:" + String.valueOf(location.getLongitude()));

			Longitud = String.valueOf(location.getLongitude());
			latitude = String.valueOf(location.getLatitude());
		}
	}

}
