/*
 * Shows a user avatar in an ImageView, loading a remote image through the Universal Image Loader
 * singleton and otherwise showing a coloured background with a short name label in a companion
 * TextView. The shorter overloads choose the background from a fixed palette by hashing the name,
 * then delegate to the six-argument method. Separate helpers draw a string onto a square coloured
 * bitmap and cut a bitmap down to a centred circle.
 */
package com.quaralia.core.util.io;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.application.AppUtil;
import com.quaralia.core.util.device.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image处理帮助类
 * 
 */
public class ImageUtil {

	/**
	 * Palette for generated avatar backgrounds, indexed by a name hash, so changing its length or
	 * order changes the colour each name gets.
	 */
	private static int[] bgcolors = new int[] { Color.parseColor("#FA7976"),
			Color.parseColor("#B7A0F1"), Color.parseColor("#6890F3"),
			Color.parseColor("#57BAB3"), Color.parseColor("#61C7F1"),
			Color.parseColor("#FAA77D") };

	/**
	 * 显示个人头像
	 * 
	 * @param imageView
	 *            头像
	 * @param textView
	 *            默认头像文字
	 * @param imageURI
	 *            图片路径
	 * @param userNmae
	 *            用户名，用于生成头像文字
	 */
	public static void showUserHead(ImageView imageView, TextView textView,
			String userNmae, String imageURI) {
		showUserHead(imageView, textView, userNmae, true, imageURI);
	}

	/**
	 * 显示个人头像，背景色根据用户名自动生成
	 * 
	 * @param imageView
	 *            头像
	 * @param textView
	 *            默认头像文字
	 * @param imageURI
	 *            图片路径
	 * @param userNmae
	 *            用户名，用于生成头像文字
	 * @param automaticallySetColor
	 *            未使用，背景色始终自动生成
	 */
	public static void showUserHead(ImageView imageView, TextView textView,
			String userNmae, boolean automaticallySetColor, String imageURI) {
		if (userNmae == null) {
			userNmae = "";
		}
		byte[] bytes = userNmae.getBytes();
		int sum = 0;
		for (byte b : bytes) {
			sum += b;
		}
		// Bytes are signed, so the sum and its remainder can be negative and abs maps the
		// remainder into 0..5; for example "ab" sums 97+98=195, and 195 % 6 = 3 picks the fourth
		// colour.
		int bgColor = bgcolors[Math.abs(sum % bgcolors.length)];
		int textColor = 0xffffffff;
		showUserHead(imageView, textView, userNmae, imageURI, bgColor,
				textColor);
	}

	/**
	 * 显示个人头像
	 * 
	 * @param imageView
	 *            头像
	 * @param textView
	 *            默认头像文字
	 * @param imageURI
	 *            图片路径
	 * @param userNmae
	 *            用户名，用于生成头像文字
	 * @param bgColor
	 *            默认头像背景色
	 * @param textColor
	 *            默认头像文字颜色
	 */
	public static void showUserHead(final ImageView imageView,
			final TextView textView, String userNmae, String imageURI,
			final int bgColor, final int textColor) {
		if (imageView == null)
			return;
		// Placeholder branch, also reached from the loading listener with a null URI, so that
		// re-entry never starts another load.
		if (TextUtils.isEmpty(imageURI)) {
			imageView.setImageDrawable(null);
			// Zero means no colour was supplied and the existing background stays; textColor is
			// treated the same way.
			if (bgColor != 0) {
				imageView.setBackgroundColor(bgColor);
			}
			if (textView != null) {
				if (!TextUtils.isEmpty(userNmae)) {
					if (textColor != 0)
						textView.setTextColor(textColor);
					textView.setVisibility(View.VISIBLE);
					String str = userNmae;
					int endindex = userNmae.indexOf("(");
					// Text from an opening parenthesis on is dropped only when it is not at index
					// 0, so "Li (dev)" becomes "Li ".
					if (endindex > 0) {
						str = userNmae.substring(0, endindex);
					}
					endindex = str.indexOf("（");
					if (endindex > 0) {
						str = str.substring(0, endindex);
					}

					int length = str.length();
					if (length > 2) {
						str = userNmae.substring(length - 2, length);
					}
					textView.setText(str);
				} else {
					textView.setVisibility(View.GONE);
				}
			}
		} else {
			if (textView != null)
				textView.setVisibility(View.GONE);

			// The label is hidden first. onLoadingStarted reruns the placeholder branch to clear
			// the image and show the label during the download, onLoadingComplete hides the label,
			// and onLoadingFailed restores the placeholder.
			ImageLoader
					.getInstance()
					.displayImage(imageURI, imageView,
							AppUtil.getImageLoaderOptions(0),
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									if (textView != null)
										textView.setVisibility(View.GONE);
								}

								public void onLoadingStarted(String imageUri,
										View view) {
									showUserHead(imageView, textView, userNmae,
											null, bgColor, textColor);
								};

								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									showUserHead(imageView, textView, userNmae,
											null, bgColor, textColor);
								};

							});
		}
	}

	/**
	 * 将字符串绘制为带背景色的方形位图
	 * 
	 * @param context
	 *            用于dp转换
	 * @param str
	 *            绘制的文字
	 * @param width
	 *            边长(dp)，不大于0时取50
	 * @param textsize
	 *            文字大小(dp)，不大于0时取28
	 * @param bgcolor
	 *            背景色
	 * @return 生成的位图
	 */
	public static Bitmap stringToBitmap(Activity context, String str, int width,
			int textsize, int bgcolor) {
		// Non-positive sizes fall back to 28dp text in a 50dp square; the short overload passes 0
		// for both to get these defaults.
		if (textsize <= 0)
			textsize = 28;
		if (width <= 0)
			width = 50;
		int dp = DensityUtil.dip2px(context, width);
		Bitmap bitmap = Bitmap.createBitmap(dp, dp, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(bgcolor);

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(DensityUtil.dip2px(context, textsize));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);

		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		// x is the horizontal middle for centred text. The baseline y centres the glyph box in
		// integer maths: a 100px side with top -30 and bottom 8 gives (100 - 8 + 30) / 2 = 61,
		// which is then raised by 1dp.
		float x = dp >> 1;
		float y = (dp - fontMetrics.bottom - fontMetrics.top) / 2;

		y -= DensityUtil.dip2px(context, 1);
		if (str == null)
			str = "";
		canvas.drawText(str, x, y, textPaint);
		return bitmap;
	}

	public static Bitmap stringToBitmap(Activity context, String str,
			int bgcolor) {
		return stringToBitmap(context, str, 0, 0, bgcolor);
	}

	public static Bitmap makeRoundCorner(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int left = 0, top = 0, right = width, bottom = height;
		float roundPix = height / 2;
		// A 200x100 source gives a square from x 50 to 150 with radius 50; a square source keeps
		// its whole area with a radius of half its height.
		if (width > height) {
			left = (width - height) / 2;
			top = 0;
			right = left + height;
			bottom = height;
		} else if (height > width) {
			left = 0;
			top = (height - width) / 2;
			right = width;
			bottom = top + width;
			roundPix = width / 2;
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(left, top, right, bottom);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// The transparent fill and the rounded rectangle form a mask. SRC_IN then keeps source
		// pixels only inside it, leaving the rest of the same-sized output transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPix, roundPix, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
