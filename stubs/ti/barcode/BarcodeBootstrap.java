package ti.barcode;

/** Stand-in for the bootstrap of the Titanium module ti.barcode: present, nothing more. */
public class BarcodeBootstrap
{
}
