// Stand-in for the WebEngage SDK's push channel settings (not served here).
package com.webengage.sdk.android;

public class PushChannelConfiguration {

    final String sound;
    final boolean vibration;
    final int importance;

    PushChannelConfiguration(Builder builder) {
        sound = builder.sound;
        vibration = builder.vibration;
        importance = builder.importance;
    }

    public static class Builder {
        String sound;
        boolean vibration;
        int importance;

        public Builder setNotificationChannelSound(String sound) {
            this.sound = sound;
            return this;
        }

        public Builder setNotificationChannelVibration(boolean vibration) {
            this.vibration = vibration;
            return this;
        }

        public Builder setNotificationChannelImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public PushChannelConfiguration build() {
            return new PushChannelConfiguration(this);
        }
    }
}
