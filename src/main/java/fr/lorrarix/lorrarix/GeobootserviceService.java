package fr.lorrarix.lorrarix;

import ti.modules.titanium.android.TiJSService;

/**
 * The script service that runs geobootservice.js, started by the boot hand-off.
 */
public final class GeobootserviceService extends TiJSService {
	public GeobootserviceService() {
		super("geobootservice.js");
	}
}
