package com.inmobi.location;

/**
 * The library's location settings.
 */
public final class LocationComponent {
    /**
     * Created eagerly, so every caller shares the same settings.
     */
    private static final LocationComponent INSTANCE = new LocationComponent();
    public final Config config = new Config();

    private LocationComponent() {
    }

    public static LocationComponent getInstance() {
        return INSTANCE;
    }

    public static final class Config {
        public final LocationConfig locationConfig = new LocationConfig();
    }

    public static final class LocationConfig {
        /** Whether the library may use the device's location; an app may turn it off. */
        public volatile boolean enabled = true;

        /**
         * The field is volatile, so a change made on one thread is seen by readers on other
         * threads.
         */
        public boolean isEnabled() {
            return enabled;
        }
    }
}
