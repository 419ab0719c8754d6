/*
 * Stand-in for the payment kit's helper class (not served by any registry): only the one call
 * the app makes.
 */
package utility;

public class ServiceUtility {

	/** Null gives an empty value, anything else itself. */
	public static Object chkNull(Object pData) {
		return pData == null ? "" : pData;
	}
}
