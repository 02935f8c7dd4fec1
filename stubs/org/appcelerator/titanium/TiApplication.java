package org.appcelerator.titanium;

import android.app.Application;

/**
 * Stand-in for the Titanium SDK's application, the engine that runs the app's scripts. It keeps
 * the app info it is given; it runs no script.
 */
public class TiApplication extends Application
{
	protected ITiAppInfo appInfo;

	public void postAppInfo()
	{
	}

	public void postOnCreate()
	{
	}

	public void verifyCustomModules(TiRootActivity activity)
	{
	}
}
