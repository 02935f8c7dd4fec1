/*
 * Starts the application process: it installs an asset decryptor and asset cache, runs the base
 * startup, then builds a V8 runtime, registers each native module's bootstrap class by name, and
 * initializes the Kroll runtime with it. Module metadata is registered afterward, with static
 * onAppCreate hooks of two modules called reflectively in between. Any class lookup or hook
 * failure is logged and rethrown as an unchecked exception, so startup stops. All registrations on
 * the runtime must happen before KrollRuntime.init, which receives the fully populated runtime.
 */
package fr.lorrarix.lorrarix;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetCache;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

/**
 * Subclass whose only overridden behaviour is the startup sequence and an empty custom-module
 * verification.
 */
public final class LorrarixApplication extends TiApplication {
	private static final String TAG = "LorrarixApplication";

	@Override
	public void onCreate() {
		// Assigned before super.onCreate() so the base startup that runs next already finds this
		// app's info object in the inherited field.
		appInfo = new LorrarixAppInfo(this);

		// The decryptor and cache are set before super.onCreate() and before the runtime exists,
		// so every later asset read goes through them.
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
		KrollAssetCache.init(this);

		super.onCreate();
		// Called only after super.onCreate() has finished the base startup.
		postAppInfo();
		// The runtime is only a container here; it is not started until KrollRuntime.init, so
		// every addExternalModule call must come first.
		V8Runtime runtime = new V8Runtime();

		// Each block follows the same pattern: Class.forName throws ClassNotFoundException if the
		// bootstrap class is absent, which is checked, so it is wrapped in RuntimeException
		// because onCreate cannot declare it; RuntimeExceptions pass through unwrapped. The raw
		// Class cast drops the wildcard type forName returns.
		try {
			runtime.addExternalModule("ti.barcode",
					(Class) Class.forName("ti.barcode.BarcodeBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "ti.barcode.BarcodeBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		try {
			runtime.addExternalModule("ti.paint",
					(Class) Class.forName("ti.paint.PaintBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "ti.paint.PaintBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		try {
			runtime.addExternalModule("bencoding.android.tools",
					(Class) Class.forName("bencoding.android.tools.AndroidtoolsBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "bencoding.android.tools.AndroidtoolsBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		try {
			runtime.addExternalModule("hyperloop",
					(Class) Class.forName("hyperloop.HyperloopBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "hyperloop.HyperloopBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		try {
			runtime.addExternalModule("ti.identity",
					(Class) Class.forName("ti.identity.IdentityBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "ti.identity.IdentityBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		try {
			runtime.addExternalModule("ti.playservices",
					(Class) Class.forName("ti.playservices.PlayServicesBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "ti.playservices.PlayServicesBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		// Static registration of a CommonJS source provider under the same id as the native
		// module; it pairs with setIsJSModule(true) on this module's metadata further down.
		try {
			V8Runtime.addExternalCommonJsModule("ti.playservices",
					(Class) Class.forName("ti.playservices.CommonJsSourceProvider"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external CommonJS module: " + "ti.playservices.CommonJsSourceProvider");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		try {
			runtime.addExternalModule("ti.map",
					(Class) Class.forName("ti.map.MapBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "ti.map.MapBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		try {
			runtime.addExternalModule("firebase.core",
					(Class) Class.forName("firebase.core.TitaniumFirebaseCoreBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "firebase.core.TitaniumFirebaseCoreBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		try {
			runtime.addExternalModule("firebase.cloudmessaging",
					(Class) Class
							.forName("firebase.cloudmessaging.CloudMessagingBootstrap"));
		} catch (Throwable ex) {
			Log.e(TAG, "Failed to add external module: " + "firebase.cloudmessaging.CloudMessagingBootstrap");
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}
		// Receives the runtime with all modules attached; registering a module after this line
		// would miss this initialization.
		KrollRuntime.init(this, runtime);
		// Runs after the runtime is initialized, so the post-create work can use it.
		this.postOnCreate();
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("barcode", "ti.barcode",
				"fe2e658e-0eaf-44a6-b6d1-c074d6b986a3", "4.0.1", "Lets you process 1D/2D barcodes.",
				"Alex Sample & Chris Example", "Apache License, Version 2.0",
				"Copyright (c) 2010-2016 by Appcelerator, Inc."));

		KrollModule.addCustomModuleInfo(new KrollModuleInfo("paint", "ti.paint", "de06ebe1-4ab9-44da-85e4-7409b24190eb",
				"4.0.0", "Provides a paint surface user interface view.", "Pat Placeholder",
				"Appcelerator Commercial License", "Copyright (c) 2010-2017 by Axway, Inc."));

		// onAppCreate is static, so invoke gets null as its target and this application as the
		// single TiApplication argument. A missing class or method surfaces here as a checked
		// reflection exception.
		try {
			Class.forName("bencoding.android.tools.AndroidtoolsModule").getMethod("onAppCreate", TiApplication.class)
					.invoke(null, this);
		} catch (Throwable ex) {
			Log.e(TAG, "Error invoking: " + "bencoding.android.tools.AndroidtoolsModule" + "." + "onAppCreate" + "()");

			// Reflection wraps an exception thrown inside the hook in InvocationTargetException;
			// unwrapping it lets the hook's own exception propagate, e.g. an IllegalStateException
			// from the hook is rethrown as is instead of being wrapped twice.
			if ((ex instanceof InvocationTargetException) && (ex.getCause() != null)) {
				ex = ex.getCause();
			}
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}

		KrollModule.addCustomModuleInfo(new KrollModuleInfo("androidtools", "bencoding.android.tools",
				"c8a9f567-5923-4534-a567-cefcc17a0a7d", "1.0.0", "androidtools", "Robin Testperson",
				"Apache 2 see attached licensing file", "Copyright (c) 2013 by Robin Testperson"));

		KrollModule.addCustomModuleInfo(new KrollModuleInfo("hyperloop-android", "hyperloop",
				"bdaca69f-b316-4ce6-9065-7a61e1dafa39", "4.0.4", "hyperloop-android", "Appcelerator",
				"Appcelerator Commercial License", "Copyright (c) 2017 Appcelerator, Inc."));

		KrollModule.addCustomModuleInfo(new KrollModuleInfo("titanium-identity", "ti.identity",
				"c3d987a8-8bd4-42cd-a3e4-2a75952d1ea0", "2.1.0", "titanium-identity", "Kim Dummy",
				"Specify your license", "Copyright (c) 2017 by Your Company"));

		// Built into a local rather than passed inline because it needs the JS-module flag set
		// before registration.
		KrollModuleInfo playservicesInfo = new KrollModuleInfo("playservices", "ti.playservices",
				"32184149-411f-436b-92a8-c6ddb98a5fb6", "16.1.3", "Titanium Google Play Services module.", "",
				"Apache Public License v2", "Copyright (c) 2017-2019 by Axway Appcelerator");
		// Marks this module as JavaScript-backed, matching the CommonJS provider registered before
		// runtime init.
		playservicesInfo.setIsJSModule(true);
		KrollModule.addCustomModuleInfo(playservicesInfo);

		KrollModule.addCustomModuleInfo(new KrollModuleInfo("map", "ti.map", "f0d8fd44-86d2-4730-b67d-bd454577aeee", "4.5.0",
				"External version of Map module to support new Google Map v2 sdk", "Appcelerator",
				"Apache Public License v2", "Copyright (c) 2013-present by Axway, Inc."));

		KrollModule.addCustomModuleInfo(new KrollModuleInfo("titanium-firebase-core", "firebase.core",
				"ab3474fc-9923-4cda-a651-0dfc2ba3ad4c", "5.0.0", "titanium-firebase-core", "Kim Dummy", "Apache 2",
				"Copyright (c) 2017-present by Kim Dummy"));

		// Same reflective hook pattern as above, invoked before this module's metadata is
		// registered, so a failing hook leaves that metadata unregistered.
		try {
			Class.forName("firebase.cloudmessaging.CloudMessagingModule").getMethod("onAppCreate", TiApplication.class)
					.invoke(null, this);
		} catch (Throwable ex) {
			Log.e(TAG, "Error invoking: " + "firebase.cloudmessaging.CloudMessagingModule" + "." + "onAppCreate" + "()");

			if ((ex instanceof InvocationTargetException) && (ex.getCause() != null)) {
				ex = ex.getCause();
			}
			throw ex instanceof RuntimeException ? (RuntimeException) ex : new RuntimeException(ex);
		}

		KrollModule.addCustomModuleInfo(new KrollModuleInfo("titanium-firebase-cloud-messaging", "firebase.cloudmessaging",
				"61e63a26-50eb-4ec9-9199-aff987a96a67", "2.0.4", "titanium-firebase-cloud-messaging",
				"Sam Mock", "Apache 2", "Copyright (c) 2018-present by Sam Mock"));
	}

	/**
	 * Left empty, so no verification of the registered custom modules is done against the root
	 * activity.
	 */
	@Override
	public void verifyCustomModules(TiRootActivity activity) {
	}
}
