/* Stand-in for androidx.biometric's BiometricManager: asks the framework's BiometricManager. */
package androidx.biometric;

import android.content.Context;

public class BiometricManager {
    public static final int BIOMETRIC_SUCCESS = 0;

    public static class Authenticators {
        public static final int BIOMETRIC_STRONG = 0x000F;
        public static final int BIOMETRIC_WEAK = 0x00FF;
    }

    private final android.hardware.biometrics.BiometricManager manager;

    private BiometricManager(android.hardware.biometrics.BiometricManager manager) {
        this.manager = manager;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager(
                context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    /** BIOMETRIC_SUCCESS when the device can check the user with the given authenticators. */
    public int canAuthenticate(int authenticators) {
        // This needs API 30 here; androidx also serves older devices.
        return manager.canAuthenticate(authenticators);
    }
}
