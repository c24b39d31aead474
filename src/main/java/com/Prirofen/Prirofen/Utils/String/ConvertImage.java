/*
 * Derives alternate image URLs, either by swapping the file extension for ".pretty" or by
 * rewriting an https prefix, and tests whether a URL already has one of these forms.
 */
package com.Prirofen.Prirofen.Utils.String;

public class ConvertImage {
	public static String convertPretty(String imgUrl) {
		String prettyImageUrl = "";
		if (imgUrl != null) {
			// Keeps everything before the last dot, so "a/b.jpg" becomes "a/b.pretty"; a null
			// input yields an empty string.
			prettyImageUrl = imgUrl.substring(0, imgUrl.lastIndexOf(".")) + ".pretty";
		}
		return prettyImageUrl;
	}

	public static boolean isPretty(String url) {
		boolean isPretty;

		if (url.indexOf(".pretty") != -1 || url.indexOf("https://t") != -1) {
			isPretty = true;
		} else {
			isPretty = false;
		}

		return isPretty;
	}

	public static String convertPrettyForLambda(String imgUrl) {
		String prettyImageUrl = "";
		if (imgUrl != null) {
			String thumbImage = imgUrl.replace("https://i", "t");
			if (imgUrl.indexOf("http://img") != -1 || imgUrl.indexOf("https://img") != -1) {
				prettyImageUrl = convertPretty(imgUrl);
			} else {
				prettyImageUrl = "https://" + thumbImage;
			}
		}
		return prettyImageUrl;
	}
}
