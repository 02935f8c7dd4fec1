package firebase.core;

/** Stand-in for the bootstrap of the Titanium module firebase.core: present, nothing more. */
public class TitaniumFirebaseCoreBootstrap
{
}
