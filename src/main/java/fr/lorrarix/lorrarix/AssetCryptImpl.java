package fr.lorrarix.lorrarix;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The asset crypt that a Titanium build generates. The app's scripts are not in the project, so it
 * holds no encrypted asset.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt {
}
