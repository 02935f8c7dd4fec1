package org.appcelerator.kroll.util;

import android.content.Context;

/** Stand-in for the Titanium SDK's script asset cache; with no scripts, there is nothing to cache. */
public class KrollAssetCache
{
	public static void init(Context context)
	{
	}
}
