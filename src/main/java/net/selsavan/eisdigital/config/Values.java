/*
 * Holds the parsed settings in one static field that the rest of the app reads.
 */
package net.selsavan.eisdigital.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The app's local settings, loaded at start-up by SettingsService.loadConfig.
 */
public class Values {

    /**
     * Null until loadConfig succeeds; each successful load replaces the object.
     */
    public static Config config;

    /** Times in milliseconds. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Config implements Serializable {
        /**
         * Keys in the file that match no field are skipped, and a field whose key is absent stays
         * false or 0.
         */
        private boolean autoSyncStatus;
        private long timerStartDelay;
        private long timerRepeatInterval;
        /**
         * Copied into HttpUtil by loadConfig, so a changed value takes effect only on the next
         * load.
         */
        private int httpTimeoutRead;
        private int httpTimeoutConnect;

        public boolean getAutoSyncStatus() {
            return autoSyncStatus;
        }

        public long getTimerStartDelay() {
            return timerStartDelay;
        }

        public long getTimerRepeatInterval() {
            return timerRepeatInterval;
        }

        public int getHttpTimeoutRead() {
            return httpTimeoutRead;
        }

        public int getHttpTimeoutConnect() {
            return httpTimeoutConnect;
        }
    }
}
