/*
 * Describes one tracked event for Gson: @SerializedName binds each field to a JSON key, and the
 * nested EventMetadata is written as an object under eventMetadata. journey starts as PN-Journey.
 * source is an Object, so the runtime type that is set decides how it serializes;
 * ClickStreamService sets a String. Unset fields stay null, and a default Gson instance leaves
 * their keys out.
 */
package io.solrelio.obledex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("source")
    @Expose
    private Object source;
    @SerializedName("clientTimestamp")
    @Expose
    private String clientTimestamp;
    @SerializedName("eventMetadata")
    @Expose
    private EventMetadata eventMetadata;
    @SerializedName("journey")
    @Expose
    private String journey="PN-Journey";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public String getJourney() {
        return journey;
    }

    public void setJourney(String journey) {
        this.journey = journey;
    }

    public EventMetadata getEventMetadata() {
        return eventMetadata;
    }

    public void setEventMetadata(EventMetadata eventMetadata) {
        this.eventMetadata = eventMetadata;
    }

    public String getClientTimestamp() {
        return clientTimestamp;
    }

    public void setClientTimestamp(String clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

}
