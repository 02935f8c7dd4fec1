/*
 * Checks what LorrarixApplication, which Robolectric creates as the test application, registers at
 * start-up. That is each module's bootstrap class under its package name on the V8 runtime, the
 * ti.playservices CommonJS source provider, and one module info per module, with ti.playservices
 * as the only JS module. The test reads the stubs' static maps, which hold what start-up wrote.
 */
package fr.lorrarix.lorrarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorrarixApplicationTest {
	@Test
	public void startRegistersModulesRuntimeAndModuleInfos() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof LorrarixApplication);

		Map<String, Class<?>> bootstraps = new HashMap<>();
		for (String name : Arrays.asList("ti.barcode.BarcodeBootstrap", "ti.paint.PaintBootstrap",
				"bencoding.android.tools.AndroidtoolsBootstrap", "hyperloop.HyperloopBootstrap",
				"ti.identity.IdentityBootstrap", "ti.playservices.PlayServicesBootstrap", "ti.map.MapBootstrap",
				"firebase.core.TitaniumFirebaseCoreBootstrap", "firebase.cloudmessaging.CloudMessagingBootstrap")) {
			// The module id is the bootstrap name without its class name, so "ti.map.MapBootstrap"
			// gives "ti.map".
			bootstraps.put(name.substring(0, name.lastIndexOf('.')), Class.forName(name));
		}
		// Start-up must have passed a V8Runtime to KrollRuntime.init, or this cast fails.
		V8Runtime runtime = (V8Runtime) KrollRuntime.instance;
		assertEquals(bootstraps, runtime.externalModules);
		assertSame(Class.forName("ti.playservices.CommonJsSourceProvider"),
				V8Runtime.externalCommonJsModules.get("ti.playservices"));

		assertEquals(bootstraps.keySet(), KrollModule.customModuleInfos.keySet());
		assertTrue(KrollModule.customModuleInfos.get("ti.playservices").isJSModule);
		assertEquals(1, KrollModule.customModuleInfos.values().stream().filter(i -> i.isJSModule).count());
	}
}
