/*
 * Maps a click-stream payload to JSON through Gson, pairing one Visit with a list of Event
 * objects.
 */
package io.solrelio.obledex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The click-stream payload: one visit and its events.
 */
public class ClickStreamModel {

    @SerializedName("visit")
    @Expose
    private Visit visit;
    @SerializedName("events")
    @Expose
    private List<Event> events;

    public Visit getVisit() {
        return visit;
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
