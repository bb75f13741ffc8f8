/*
 * Sends one click-stream event per start request. onStartCommand reads the EventName and UUID
 * extras, builds an Event with its EventMetadata, and wraps it in a ClickStreamModel with a
 * default Visit. It then turns that into JSON with Gson and hands it to volleyPost, which queues a
 * JSON POST on a new Volley queue and returns at once; the reply is only logged. The service stops
 * itself after every start, whether or not a post was queued.
 */
package io.solrelio.obledex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import io.solrelio.obledex.models.ClickStreamModel;
import io.solrelio.obledex.models.Event;
import io.solrelio.obledex.models.EventMetadata;
import io.solrelio.obledex.models.Visit;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ClickStreamService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClickStreamModel clickStreamModel = new ClickStreamModel();
        List<Event> event_List = new ArrayList<>();
        EventMetadata eventMetadata = new EventMetadata();
        Visit visit = new Visit();
        Gson gson = new Gson();

        Event event = new Event();
        try {
            if (intent != null) {

                // A null intent or missing extras skips the post entirely, and control goes
                // straight to stopSelf.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // These casts throw ClassCastException if an extra is not a String. The catch
                    // below swallows it, so no post is made but the service still stops. A missing
                    // extra gives null instead.
                    String eventName = (String) extras.get("EventName");
                    String uuid = (String) extras.get("UUID");
                    // A single timestamp, the decimal text of System.currentTimeMillis(), fills
                    // both the event's clientTimestamp and the metadata timestamp, so the two
                    // always match.
                    String timeStamp = String.valueOf(System.currentTimeMillis());

                    event.setName(eventName);
                    event.setSource("PA");
                    event.setClientTimestamp(timeStamp);

                    eventMetadata.setUUID(uuid);
                    eventMetadata.setTimestamp(timeStamp);
                    eventMetadata.setSource("PA");

                    event.setEventMetadata(eventMetadata);

                    event_List.add(event);
                    clickStreamModel.setVisit(visit);
                    // The list holds just this one event, so each further event needs its own
                    // start request.
                    clickStreamModel.setEvents(event_List);

                    volleyPost(gson.toJson(clickStreamModel));

                }
            }
        }
        catch (Exception e) {

        }
        // The post is queued by now and is sent without the service, so it stops and is not
        // restarted.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service works only through start requests.
        return null;
    }

    public void volleyPost(final String mRequestBody) {
        try {

            // The endpoint can be overridden with the clickstream.url system property; otherwise
            // the built-in default is used.
            final String URL = System.getProperty("clickstream.url", "https://clickstream.example/click/track");

            // A fresh queue is made for every post and is stopped once its answer is in.
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // response is the status-code text built by parseNetworkResponse, e.g. "200",
                    // not the server's body.
                    Log.i("LOG_RESPONSE", response);
                    requestQueue.stop();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("LOG_RESPONSE", error.toString());
                    requestQueue.stop();
                }
            }
            ) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // A null body string sends no body. Otherwise the JSON goes out as UTF-8
                        // bytes, matching the charset in getBodyContentType.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }


                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";

                    if (response != null) {
                        // only the status code is passed on as the response
                        responseString = String.valueOf(response.statusCode);
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
            };

            // The request is sent on Volley's own threads. Exceptions thrown while building or
            // queueing it are caught and printed, so the caller never sees a failure.
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
