package fr.lorrarix.lorrarix;

import ti.modules.titanium.android.TiJSService;

/**
 * The script service that runs geoservice.js, started on a geofence transition.
 */
public final class GeoserviceService extends TiJSService {
	public GeoserviceService() {
		super("geoservice.js");
	}
}
