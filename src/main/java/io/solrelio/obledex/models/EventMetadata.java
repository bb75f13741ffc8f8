/*
 * Carries the metadata object nested inside each Event, with JSON keys set by @SerializedName.
 * platform defaults to apk and UUID to the literal text UUID until setUUID runs; timestamp,
 * received_timestamp and source start null. ClickStreamService sets UUID, timestamp and source but
 * leaves received_timestamp null, so a default Gson omits it. A missing UUID extra passes null to
 * setUUID, which drops that key too.
 */
package io.solrelio.obledex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventMetadata {
    @SerializedName("platform")
    @Expose
    private String platform="apk";
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("UUID")
    @Expose
    private String UUID="UUID";

    @SerializedName("received_timestamp")
    @Expose
    private String received_timestamp;


    @SerializedName("source")
    @Expose
    private String source;


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }


    public String getReceived_timestamp() {
        return received_timestamp;
    }

    public void setReceived_timestamp(String received_timestamp) {
        this.received_timestamp = received_timestamp;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
