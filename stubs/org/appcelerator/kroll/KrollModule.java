package org.appcelerator.kroll;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Titanium SDK's module base: it keeps the custom module infos by module id. */
public class KrollModule
{
	public static final Map<String, KrollModuleInfo> customModuleInfos = new LinkedHashMap<>();

	public static void addCustomModuleInfo(KrollModuleInfo info)
	{
		customModuleInfos.put(info.id, info);
	}
}
