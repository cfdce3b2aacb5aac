/* Stand-in for fir.im's FIR SDK (not served by any registry): init does nothing. */
package im.fir.sdk;

import android.content.Context;

public class FIR {

	public static void init(Context context) {
	}
}
