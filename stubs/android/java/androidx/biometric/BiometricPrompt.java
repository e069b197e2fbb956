/* Stand-in for androidx.biometric's BiometricPrompt: shows the framework's BiometricPrompt and passes its answer on. */
package androidx.biometric;

import android.app.Activity;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public class BiometricPrompt {
    private final Activity activity;
    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(Activity activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    public void authenticate(PromptInfo info) {
        android.hardware.biometrics.BiometricPrompt prompt =
                new android.hardware.biometrics.BiometricPrompt.Builder(activity)
                        .setTitle(info.title)
                        .setSubtitle(info.subtitle)
                        .setNegativeButton(info.negativeButtonText, executor, (dialog, which) ->
                                callback.onAuthenticationError(
                                        android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON,
                                        info.negativeButtonText))
                        .setAllowedAuthenticators(info.allowedAuthenticators)
                        .build();
        prompt.authenticate(new CancellationSignal(), executor,
                new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                        // Unlike androidx, whose AuthenticationResult carries the crypto object
                        // and the authentication type, this stub always passes an empty result.
                        callback.onAuthenticationSucceeded(new AuthenticationResult());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                });
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }

    public static class AuthenticationResult {
    }

    public static class PromptInfo {
        private final CharSequence title;
        private final CharSequence subtitle;
        private final CharSequence negativeButtonText;
        private final int allowedAuthenticators;

        private PromptInfo(Builder builder) {
            title = builder.title;
            subtitle = builder.subtitle;
            negativeButtonText = builder.negativeButtonText;
            allowedAuthenticators = builder.allowedAuthenticators;
        }

        public static class Builder {
            private CharSequence title;
            private CharSequence subtitle;
            private CharSequence negativeButtonText;
            private int allowedAuthenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setSubtitle(CharSequence subtitle) {
                this.subtitle = subtitle;
                return this;
            }

            public Builder setNegativeButtonText(CharSequence text) {
                this.negativeButtonText = text;
                return this;
            }

            public Builder setAllowedAuthenticators(int authenticators) {
                this.allowedAuthenticators = authenticators;
                return this;
            }

            /**
             * No checks here, unlike androidx, where build throws IllegalArgumentException when
             * the title is empty or a needed negative button text is missing.
             */
            public PromptInfo build() {
                return new PromptInfo(this);
            }
        }
    }
}
