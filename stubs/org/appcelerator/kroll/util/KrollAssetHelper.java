package org.appcelerator.kroll.util;

/** Stand-in for the Titanium SDK's asset reader: it keeps the app's asset crypt. */
public class KrollAssetHelper
{
	public interface AssetCrypt
	{
	}

	public static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt assetCrypt)
	{
		KrollAssetHelper.assetCrypt = assetCrypt;
	}
}
