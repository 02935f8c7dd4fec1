package bencoding.android.tools;

import org.appcelerator.titanium.TiApplication;

/** Stand-in for the Titanium module bencoding.android.tools, with its start-up hook: present, nothing more. */
public class AndroidtoolsModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
