package org.appcelerator.titanium;

import android.app.Activity;

/** Stand-in for the Titanium SDK's root activity, which would load the app's first script. */
public class TiRootActivity extends Activity
{
}
