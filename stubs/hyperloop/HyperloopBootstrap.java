package hyperloop;

/** Stand-in for the bootstrap of the Titanium module hyperloop: present, nothing more. */
public class HyperloopBootstrap
{
}
