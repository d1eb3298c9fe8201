/*
 * Checks a URL string only for syntax with java.net.URL, with no network access.
 */
package com.elnovik.ptm.utils;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

	/**
	 * isUrlBroken
	 * 
	 * @param in
	 *            java.lang.String
	 * @return boolean java.lang.Boolean
	 */
	public static final boolean isUrlBroken(String in) {
		// Null, empty and unparsable input all leave this true; for example, a string with no
		// protocol prefix counts as broken.
		boolean result = true;

		if (!TextUtils.isEmpty(in)) {
			try {
				new URL(in);
				result = false;
			} catch (MalformedURLException e) {
			}
		}

		return result;
	}
}
