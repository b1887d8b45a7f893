/*
 * Turns each pattern match in chat text into an image span, so the match shows as a bundled
 * drawable instead of its text. getExpressionString compiles the pattern case-insensitively and
 * starts dealExpression at offset 0. Each dealExpression call places one span and then calls
 * itself from that span's end, so spans build up left to right on the one shared SpannableString.
 */
package com.midero.homeschool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.midero.homeschool.R;
import com.midero.homeschool.leaf.util.c_bitmap;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化聊天信息-支持文字表情
 */
public class ExpressionUtil {
	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start,
			int density) throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// The resource name is the text between the first underscore and the last character,
			// so a match "[x_05]" looks up face_05.
			key = "face_"
					+ key.substring(key.indexOf("_") + 1,
							key.length() - 1);
			// Matches that start before start were handled by an earlier call and are skipped
			// before any lookup.
			if (matcher.start() < start) {
				continue;
			}
			// 通过反射按名称查找表情图片资源
			Field field = R.drawable.class.getDeclaredField(key);
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resId);
				// Only exact values 480 and 320, or any value up to 240, rescale the bitmap; other
				// densities keep its decoded size.
				if (density == 480) {
					bitmap = c_bitmap.zoom(bitmap, 1.2f);
				} else if (density == 320) {
					bitmap = c_bitmap.zoom(bitmap, .9f);
				} else if (density <= 240) {
					bitmap = c_bitmap.zoom(bitmap, .7f);
				}
				ImageSpan imageSpan = new ImageSpan(bitmap);
				// The span covers the whole matched text.
				int end = matcher.end();
				spannableString.setSpan(imageSpan, matcher.start(), end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				// The next call starts a fresh matcher at this span's end, and the break stops
				// this loop so later matches are not handled twice.
				if (end < spannableString.length()) {
					dealExpression(context, spannableString, patten, end,
							density);
				}
				break;
			}
		}
	}

	public static SpannableString getExpressionString(Context context,
			String str, String zhengze, int density) {
		SpannableString spannableString = new SpannableString(str);
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, sinaPatten, 0, density);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}
		return spannableString;
	}
}
