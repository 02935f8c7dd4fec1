package ti.map;

/** Stand-in for the bootstrap of the Titanium module ti.map: present, nothing more. */
public class MapBootstrap
{
}
