/*
 * A WorkManager worker that reports a delivered audience notification. It builds a clickstream
 * payload holding one "Successful_Received" event, with source "PA" and the uuid from the "UUID"
 * input, and posts it synchronously through Retrofit. generateCustomNotification enqueues it with
 * a network-connected constraint. doWork reports success whatever sendRequest returns, so
 * WorkManager does not retry a failed send.
 */
package io.solrelio.obledex;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import io.solrelio.obledex.models.ClickStreamModel;
import io.solrelio.obledex.models.Event;
import io.solrelio.obledex.models.EventMetadata;
import io.solrelio.obledex.models.Visit;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationReceived extends Worker {
    Context mContext;

    public NotificationReceived(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.mContext = context;
    }

    private boolean sendRequest() {
        try {

            ClickStreamModel clickStreamModel = new ClickStreamModel();
            List<Event> events = new ArrayList<>();
            EventMetadata eventMetadata = new EventMetadata();
            // Sent as constructed, with no setters called.
            final Visit visit = new Visit();
            Gson gson = new Gson();

            Event event = new Event();
            // Null when the enqueuing request put no "UUID" value.
            String uuid = getInputData().getString("UUID");
            // One timestamp in epoch milliseconds serves both the event and its metadata, so the
            // two match.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            event.setName("Successful_Received");
            event.setSource("PA");
            event.setClientTimestamp(timeStamp);

            eventMetadata.setUUID(uuid);
            eventMetadata.setTimestamp(timeStamp);
            eventMetadata.setSource("PA");

            event.setEventMetadata(eventMetadata);
            events.add(event);

            clickStreamModel.setVisit(visit);
            clickStreamModel.setEvents(events);

            // The clickstream.base system property overrides the base URL; otherwise the built-in
            // default is used.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("clickstream.base", "https://click.cardgame.example/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            ClickSteamInterface clickSteamInterface = retrofit.create(ClickSteamInterface.class);
            Call<String> call = clickSteamInterface.sendRequest("application/json; charset=utf-8", clickStreamModel);
            // execute blocks until the response arrives, which doWork allows because a Worker runs
            // on a background thread.
            Response<String> response = call.execute();
            Log.wtf("logging", response.body());
            // true means only that a response came back, whatever its status code; any exception
            // gives false.
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            sendRequest();
        } catch (Exception e) {
        }
        return ListenableWorker.Result.success();
    }
}
