package org.appcelerator.titanium;

/** Stand-in for the Titanium SDK's app info type, which the build generates for each app. */
public interface ITiAppInfo
{
}
