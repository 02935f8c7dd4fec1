package firebase.cloudmessaging;

import org.appcelerator.titanium.TiApplication;

/** Stand-in for the Titanium module firebase.cloudmessaging, with its start-up hook: present, nothing more. */
public class CloudMessagingModule
{
	public static void onAppCreate(TiApplication app)
	{
	}
}
