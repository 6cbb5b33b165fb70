// Stand-in for the store plug-in's IabResult: handed to listeners, read by none.
package plugin.google.iap.v3.util;

public class IabResult
{
}
