/* Stand-in for FastBle (com.clj.fastble, not served): scan rules (only the time-out is set by the app). */
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    private long mScanTimeOut = 10000;

    /** Milliseconds; 0 or less scans until cancelScan. */
    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private long timeOut = 10000;

        public Builder setScanTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.mScanTimeOut = timeOut;
            return config;
        }
    }
}
