package ti.paint;

/** Stand-in for the bootstrap of the Titanium module ti.paint: present, nothing more. */
public class PaintBootstrap
{
}
