package ti.playservices;

/** Stand-in for the CommonJS source provider of the Titanium module ti.playservices: present, nothing more. */
public class CommonJsSourceProvider
{
}
