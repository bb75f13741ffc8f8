/*
 * Describes the visit block sent with each click-stream post, with JSON keys set by
 * @SerializedName. Unlike Event, every field has a non-null default: the String and Object fields
 * start as the text "null", and the two Integer fields start as 0. ClickStreamService sends a
 * fresh Visit with no setters called, so its body always carries these values, e.g.
 * "appVersion":"null","clientTimestamp":0. None of these keys is dropped the way null fields would
 * be.
 */
package io.solrelio.obledex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Visit {
    @SerializedName("appVersion")
    @Expose
    private Object appVersion = "null";
    @SerializedName("channelId")
    @Expose
    private Object channelId = "null";
    @SerializedName("clientTimestamp")
    @Expose
    private Integer clientTimestamp = 0;
    @SerializedName("domain")
    @Expose
    private String domain = "null";
    @SerializedName("productId")
    @Expose
    private Integer productId = 0;
    @SerializedName("userId")
    @Expose
    private String userId = "null";
    @SerializedName("browserName")
    @Expose
    private String browserName = "null";
    @SerializedName("userAgent")
    @Expose
    private String userAgent = "null";

    public Object getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(Object appVersion) {
        this.appVersion = appVersion;
    }

    public Object getChannelId() {
        return channelId;
    }

    public void setChannelId(Object channelId) {
        this.channelId = channelId;
    }

    public Integer getClientTimestamp() {
        return clientTimestamp;
    }

    public void setClientTimestamp(Integer clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBrowserName() {
        return browserName;
    }

    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
