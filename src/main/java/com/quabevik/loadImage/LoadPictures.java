package com.quabevik.loadImage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quabevik.JSON.AdvertBase;
import com.quabevik.Tool.Constant;

import java.util.ArrayList;

/**
 * Fetches the banner pictures of a shop directory (Constant.urlpath + dir + "/advert/1.jpg",
 * "2.jpg", ... up to the first one missing). Blocking: run it off the main thread.
 */
public class LoadPictures {
	private ArrayList<AdvertBase> advertBases = new ArrayList<AdvertBase>();

	public LoadPictures(Context context, String dir) {
		for (int i = 1;; i++) {
			Drawable drawable = AsyncLoadImage.loadImageFromUrl(Constant.urlpath + dir + "/advert/" + i + ".jpg");
			if (drawable == null)
				break;
			AdvertBase advertBase = new AdvertBase();
			advertBase.id = i;
			advertBase.soft_dir = dir;
			advertBase.imageView = new ImageView(context);
			advertBase.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			advertBase.imageView.setImageDrawable(drawable);
			advertBases.add(advertBase);
		}
	}

	public ArrayList<AdvertBase> get_advertBases() {
		return advertBases;
	}
}
