package com.CYNEREN.ABDLHALIMHAFID;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Loads a screen's background image, scaled down to about the screen size so a large picture
 * does not fill the memory.
 */
public final class ImageLoader2
{
	private ImageLoader2()
	{
	}

	public static void loadImage(ImageView imageView, Resources resources, int drawableResId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, drawableResId, options);
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int largest = Math.max(metrics.widthPixels, metrics.heightPixels);
		int sampleSize = 1;
		while (largest > 0 && Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= largest)
		{
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		imageView.setImageBitmap(BitmapFactory.decodeResource(resources, drawableResId, options));
	}
}
