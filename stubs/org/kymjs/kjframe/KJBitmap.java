/*
 * Stand-in for KJFrame's KJBitmap (org.kymjs.kjframe): removeCache drops an image from the
 * memory and disk caches of the image loader the app displays with, so it is fetched again.
 */
package org.kymjs.kjframe;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class KJBitmap {

	public void removeCache(String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (url != null && loader.isInited()) {
			MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
			DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
		}
	}
}
