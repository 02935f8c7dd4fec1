package ti.identity;

/** Stand-in for the bootstrap of the Titanium module ti.identity: present, nothing more. */
public class IdentityBootstrap
{
}
