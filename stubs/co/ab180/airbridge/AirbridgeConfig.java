package co.ab180.airbridge;

/**
 * Stand-in for the Airbridge attribution SDK (not served; its server is not rebuilt).
 */
public class AirbridgeConfig {
    final String mAppName;
    final boolean mAutoStartTrackingEnabled;

    private AirbridgeConfig(String appName, boolean autoStartTrackingEnabled) {
        mAppName = appName;
        mAutoStartTrackingEnabled = autoStartTrackingEnabled;
    }

    public static class Builder {
        private final String mAppName;
        private boolean mAutoStartTrackingEnabled = true;

        /**
         * The app token is ignored in this stub, unlike the Airbridge SDK, which keeps it.
         */
        public Builder(String appName, String appToken) {
            mAppName = appName;
        }

        public Builder setAutoStartTrackingEnabled(boolean enabled) {
            mAutoStartTrackingEnabled = enabled;
            return this;
        }

        public AirbridgeConfig build() {
            return new AirbridgeConfig(mAppName, mAutoStartTrackingEnabled);
        }
    }
}
