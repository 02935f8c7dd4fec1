package ti.playservices;

/** Stand-in for the bootstrap of the Titanium module ti.playservices: present, nothing more. */
public class PlayServicesBootstrap
{
}
