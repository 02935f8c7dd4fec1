package bencoding.android.tools;

/** Stand-in for the bootstrap of the Titanium module bencoding.android.tools: present, nothing more. */
public class AndroidtoolsBootstrap
{
}
