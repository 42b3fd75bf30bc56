package com.google.firebase.remoteconfig;

/**
 * Part of the small working replacement for Firebase Remote Config (not served); see
 * FirebaseRemoteConfig.
 */
public class FirebaseRemoteConfigSettings {
    final long mMinimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        mMinimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        /**
         * Unset, it is 0 here, unlike Firebase, whose default is 12 hours.
         */
        private long mMinimumFetchIntervalInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            mMinimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(mMinimumFetchIntervalInSeconds);
        }
    }
}
