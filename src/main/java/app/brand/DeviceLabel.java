package app.brand;

import android.content.Context;
import android.os.Build;

/**
 * The device's name as the backend lists it among the shop's signed-in devices.
 */
public abstract class DeviceLabel {

    /** Maker and model, e.g. "Samsung SM-A155F". */
    public static String getDeviceLabel(Context context) {
        // trim drops the stray space when the maker or the model is empty.
        return (Build.MANUFACTURER + " " + Build.MODEL).trim();
    }
}
