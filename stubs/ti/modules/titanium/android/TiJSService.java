package ti.modules.titanium.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the Titanium SDK's script service: it keeps its script's url and runs no script. */
public class TiJSService extends Service
{
	protected String url;

	public TiJSService(String url)
	{
		this.url = url;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
