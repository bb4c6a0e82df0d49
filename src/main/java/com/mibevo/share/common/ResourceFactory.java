package com.mibevo.share.common;

import android.content.Context;

/**
 * Finds the library's resources by name in the app that holds them, so the library needs no R of
 * its own.
 */
public class ResourceFactory {

	/**
	 * The id of resource name of type ("layout", "id", "drawable", "string" ...) in the app's
	 * package, 0 when there is none.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
