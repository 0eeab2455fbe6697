package com.valrenia.core.controllers.ImageLoaders;

import android.app.ActivityManager;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.ContextUtils;

import java.io.File;

/**
 * This is a class that encapsulates the app specific implementation of the
 * image loader. Any changes in the configuration of the individual image loader can
 * be done here
 */
public class MImageLoader extends BaseImageLoader {

	ImageLoader imageLoader;
	
	/**
	 * Wraps the library's shared ImageLoader instance.
	 */
	private MImageLoader() {
		super();
		this.imageLoader = ImageLoader.getInstance();
	}

	// *************Singleton****************
	
	private static volatile MImageLoader instance;

	/**
	 * Lazy creation without locking; two threads can each create an instance, though both wrap the
	 * same library loader.
	 */
	public static MImageLoader getInstance() {
		if (MImageLoader.instance == null) {
			MImageLoader.instance = new MImageLoader();
		}
		return MImageLoader.instance;
	}
	// *************Singleton****************

	@Override
	protected ImageLoader getImageLoader() {
		return this.imageLoader;
	}

	/**
	 * This creates the necessary configuration for the image loading using the
	 * image loader
	 */
	@Override
	protected ImageLoaderConfiguration createConfiguration() {


		ActivityManager activityManager = (ActivityManager) MainApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);

		// One eighth of the app's memory class in bytes, e.g. 64 MB gives 64 * 1048576 / 8 =
		// 8388608 bytes for the memory cache.
		int memoryClass = activityManager.getMemoryClass() * (1024 * 1024) / 8;

		// Files go in the app cache directory, so the system can clear them.
		Context appContext = ContextUtils.getContextOrApplication(null);
		File cacheDir = appContext.getCacheDir();
		UnlimitedDiskCache diskCache = new UnlimitedDiskCache(cacheDir,
                null, new HashCodeFileNameWithDummyExtGenerator());

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				MainApplication.getInstance())
				.threadPoolSize(2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new LRULimitedMemoryCache(memoryClass))
				.diskCacheSize(50* 1024 * 1024)
				.diskCache(diskCache)
                .memoryCacheSize(memoryClass);

		// Extra builder option enabled only on beta or local builds.
		if (Settings.isBetaOrLocal()) {
			builder.writeDebugLogs();
		}
		return builder.build();
	}


    /**
     * Names cached files by their MD5 hash with a dummy ".jpg" extension
     */
    public static class HashCodeFileNameWithDummyExtGenerator extends Md5FileNameGenerator {
        @Override
        public String generate(String imageUri) {
            String superGenearateName = super.generate(imageUri);
            String dummyExt = ".jpg";
            // For example, the MD5 name "abc" becomes "abc.jpg" whatever the real image format is.
            return superGenearateName + dummyExt;

        }
    }

}
