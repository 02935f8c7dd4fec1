package fr.lorrarix.lorrarix;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

/**
 * The app's info, as a Titanium build generates it for the application.
 */
public final class LorrarixAppInfo implements ITiAppInfo {
	public LorrarixAppInfo(TiApplication app) {
	}
}
