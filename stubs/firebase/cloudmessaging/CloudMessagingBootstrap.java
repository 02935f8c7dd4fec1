package firebase.cloudmessaging;

/** Stand-in for the bootstrap of the Titanium module firebase.cloudmessaging: present, nothing more. */
public class CloudMessagingBootstrap
{
}
