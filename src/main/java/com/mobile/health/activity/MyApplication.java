package com.mobile.health.activity;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.mobile.health.bean.Data_user;
import com.mobile.health.bean.TiXing;
import com.mobile.health.config.Config;
import com.mobile.health.utils.ObjectUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Process-wide holder for preferences, the current user, tracked activities and image loader
 * setup.
 */
public class MyApplication extends Application {
	private static MyApplication application;
	
	public SharedPreferences mPreferences;
	private LinkedList<Activity> activities = new LinkedList<Activity>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Data_user user;
	boolean isfrist = true;

	@Override
	public void onCreate() {
		super.onCreate();
		mPreferences =getSharedPreferences(Config.myPreferencesName, MODE_PRIVATE);
		// Assigned here, so getInstance returns null before onCreate runs.
		application = MyApplication.this;
		SDKInitializer.initialize(this);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		imageLoaderInit();
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Memory cache is LRU at 10*1024*1024 = 10 MB. Disc cache is 50 MB, capped at 100 files. LIFO
	 * order loads the newest requests first.
	 */
	void imageLoaderInit() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return application;
	}

	public void push(Activity ac) {
		activities.addLast(ac);
	}

	public void remove(Activity ac) {
		activities.remove(ac);
	}

	/**
	 * Finishes every non-null tracked activity; each leaves the list when it is destroyed.
	 */
	public void destroy() {
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			Activity ac = iterator.next();
			if (ac != null) {
				ac.finish();
			}
		}
	}

	/**
	 * Deserialized lazily from "USER" and cached. On failure a fresh Data_user is returned but not
	 * cached, so the next call reads preferences again.
	 */
	public Data_user getCurrentUser() {
		if (user == null) {
			try {
				user = (Data_user) ObjectUtil.string2Object(mPreferences.getString("USER", ""));
			} catch (Exception e) {
				e.printStackTrace();
				return new  Data_user();
			}
		}
		return user;
	}

	/**
	 * The field is set before persisting, so memory holds the new user even if serialization
	 * throws.
	 */
	public void setUser(Data_user user) {
		this.user = user;
		try {
			mPreferences.edit().putString("USER", ObjectUtil.object2String(user)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setIsFirst(boolean isFirst){
		mPreferences.edit().putBoolean("ISFIRST", isFirst).commit();
	}
	/**
	 * Defaults to true until setIsFirst has stored a value.
	 */
	public Boolean getIsFirst(){
		return mPreferences.getBoolean("ISFIRST", true);
	}
	public void setTiXing(TiXing tx) {
		try {
			mPreferences.edit().putString("tixing", ObjectUtil.object2String(tx))
					.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If deserializing "tixing" throws, the new TiXing created up front is returned.
	 */
	public TiXing getTX() {
		TiXing tx = new TiXing();
		try {
			tx = (TiXing) ObjectUtil.string2Object(mPreferences.getString(
					"tixing", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tx;
	}
}
