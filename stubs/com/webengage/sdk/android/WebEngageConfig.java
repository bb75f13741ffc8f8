// Stand-in for the WebEngage SDK's configuration (not served here).
package com.webengage.sdk.android;

public class WebEngageConfig {

    final PushChannelConfiguration pushChannelConfiguration;
    final String webEngageKey;
    final boolean debugMode;

    WebEngageConfig(Builder builder) {
        pushChannelConfiguration = builder.pushChannelConfiguration;
        webEngageKey = builder.webEngageKey;
        debugMode = builder.debugMode;
    }

    public static class Builder {
        PushChannelConfiguration pushChannelConfiguration;
        String webEngageKey;
        boolean debugMode;

        public Builder setDefaultPushChannelConfiguration(PushChannelConfiguration configuration) {
            this.pushChannelConfiguration = configuration;
            return this;
        }

        public Builder setWebEngageKey(String webEngageKey) {
            this.webEngageKey = webEngageKey;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public WebEngageConfig build() {
            return new WebEngageConfig(this);
        }
    }
}
