/*
 * Manages one websocket connection to an audience service, using Scarlet over OkHttp with RxJava2
 * streams. initializeConnection builds the service with a lifecycle driven by an auth status
 * repository. It then sets the status to logged in, which opens the socket, and subscribes to
 * incoming text. Messages whose "action" is one of three response types are pushed into a
 * processor that callers read through observeAudienceResponse. The request methods send JSON over
 * the same service, and closeConnection logs out and disposes the subscriptions.
 */
package com.obledex.audience_sdk

import android.app.Application
import android.util.Log

import com.obledex.audience_sdk.domain.AuthStatus
import com.obledex.audience_sdk.domain.AuthStatusRepository
import com.obledex.audience_sdk.domain.LoggedInLifecycle
import com.obledex.audience_sdk.model.AudienceService
import com.obledex.audience_sdk.model.RequestActionType
import com.obledex.audience_sdk.model.ResponseActionType
import com.tinder.scarlet.Event
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.State
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.retry.LinearBackoffStrategy
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.json.JSONException
import org.json.JSONObject

object AudienceSocket {

    /**
     * Built by Scarlet in initializeConnection. The request methods check isInitialized on it to
     * tell whether a connection was ever set up.
     */
    internal lateinit var socketApi: AudienceService
    /**
     * Its status feeds LoggedInLifecycle, so LOGGED_IN and LOGGED_OUT start and stop the socket. A
     * new instance is created on every initializeConnection.
     */
    internal lateinit var authStatusRepository: AuthStatusRepository
    /**
     * Replaced on every initializeConnection, so subscribers of an earlier processor stop
     * receiving messages. A PublishProcessor only delivers items emitted after a subscriber joins.
     */
    private lateinit var audienceResponseProcessor: PublishProcessor<JSONObject>
    /**
     * clear() disposes the held subscriptions but keeps the container usable, so later connections
     * can add to it again.
     */
    private val compositeDisposable = CompositeDisposable()

    private const val TAG = "AUDIENCE_SDK"
    /**
     * Read only when initializeConnection builds the socket URL. Changing it afterwards affects
     * only the next initialization.
     */
    private var baseUrl = "wss://audience.example"

    @JvmStatic
    var audienceUrl: String
        get() = baseUrl
        set(url) {
            baseUrl = url
        }


    // Change logLevel to control loggings
    // You can use one of LogLevels; VERBOSE,DEBUG,INFO,WARN,ERROR,NONE


    @JvmStatic
    var logLevel = LogLevel.WARN
        set(level) {
            field = level
        }
    /**
     * The order of the constants is the filter order used by log. With WARN set, ERROR and WARN
     * pass and INFO does not. With NONE set, only NONE messages pass, and those print nothing.
     */
    enum class LogLevel{ NONE,ERROR,WARN,INFO,DEBUG,VERBOSE }

    @JvmStatic
    fun initializeConnection(app: Application, orgID:String, userID:String, token:String){
        log(LogLevel.INFO,"Start initializeConnection")
        // An earlier connection is logged out, so its socket closes, and its subscriptions are
        // disposed before the processor and repository are replaced.
        if (this::authStatusRepository.isInitialized) {
            this.changeAuthStatus(false)
        }
        // Ensures that the old audience subscription does not keep feeding a processor that is
        // about to be replaced.
        this.compositeDisposable.clear()
        this.authStatusRepository = AuthStatusRepository()
        this.audienceResponseProcessor = PublishProcessor.create()

        // Scarlet connects only while this lifecycle is started, which follows the repository's
        // auth status.
        val lifecycle = LoggedInLifecycle(authStatusRepository)
        // After a failed or dropped connection, Scarlet waits according to this 2000 ms strategy
        // before retrying.
        val backoffStrategy = LinearBackoffStrategy(2000L)
        // OkHttp sends a websocket ping every 10 seconds while the socket is open.
        val okHttpClient = OkHttpClient.Builder()
                .pingInterval(10, TimeUnit.SECONDS)
                .build()

        this.socketApi = Scarlet.Builder()
            .webSocketFactory(okHttpClient.newWebSocketFactory(
                baseUrl+"/ws/"+orgID+"/"+userID+"/"+token))
            .addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            .backoffStrategy(backoffStrategy)
            .lifecycle(lifecycle)
            .build()
            .create()

        // Set only after the service and lifecycle exist, so the lifecycle starts and Scarlet
        // opens the socket.
        this.changeAuthStatus(true)

        // Each text frame is handled on an io thread, so the processor's subscribers also receive
        // items on that thread.
        val observeAudience = socketApi.observeAudience()
            .observeOn(Schedulers.io())
            .subscribe(
                { response ->
                    log(LogLevel.DEBUG,"observeAudience is subscribed by thread Id:${Thread.currentThread().id} and response is:${response}")
                    try {
                        // Text that is not a JSON object throws JSONException here, which is
                        // caught and logged below.
                        val tempRes = JSONObject(response)
                        if(tempRes.has("action")){
                            val resAction = tempRes.getString("action")
                            // The three recognised actions are forwarded unchanged. Any other
                            // action value is only logged and dropped.
                            if(resAction==ResponseActionType.SMINAPPLIST.action){
                                log(LogLevel.DEBUG,"Getting sm-inapp-list in response ${tempRes.toString()}")
                                sendResponse(tempRes)

                            }else if(resAction==ResponseActionType.SMINAPP.action){
                                log(LogLevel.DEBUG,"Getting sm-inapp in response ${tempRes.toString()}")
                                sendResponse(tempRes)

                            }else if(resAction==ResponseActionType.SMINAPPDELETE.action){
                                log(LogLevel.DEBUG,"Getting sm-inapp-delete in response ${tempRes.toString()}")
                                sendResponse(tempRes)

                            }else{
                                log(LogLevel.DEBUG,"Wrong value for action in response ${tempRes.toString()}")
                            }
                        }else{
                            log(LogLevel.DEBUG,"There is not action key in response ${tempRes.toString()}")
                        }
                    }catch (e : JSONException){
                        log(LogLevel.ERROR,"Error while parsing response to JSON ${e.cause}")
                    }
                },
                { e ->
                    log(LogLevel.ERROR,"Error while observing observeAudience ${e.cause}")
                }
            )

        // The event stream is subscribed only when DEBUG or VERBOSE is set at the time of this
        // call. Raising logLevel later does not add it. The audience subscription is kept in both
        // branches.
        if(LogLevel.DEBUG<=logLevel){
            compositeDisposable.addAll(
                observeAudience,
                socketApi.observeEvent()
                    .observeOn(Schedulers.io())
                    .subscribe({
                        log(LogLevel.DEBUG,"observeEvent is subscribed by thread Id:${Thread.currentThread().id}")
                        // Maps each Scarlet event to a readable label for the debug log; none of
                        // these events changes any state here.
                        log(LogLevel.DEBUG,"Event: ${when (it) {
                            is Event.OnLifecycle -> when (it) {
                                is Event.OnLifecycle.StateChange<*> -> when (it.state) {
                                    Lifecycle.State.Started -> "On Lifecycle Start"
                                    is Lifecycle.State.Stopped -> "On Lifecycle Stop"
                                    Lifecycle.State.Destroyed -> "On Lifecycle Terminate"
                                }
                                Event.OnLifecycle.Terminate -> "On Lifecycle Terminate"
                            }
                            is Event.OnWebSocket -> when (it) {
                                is Event.OnWebSocket.Event<*> -> when (it.event) {
                                    is WebSocket.Event.OnConnectionOpened<*> -> "On WebSocket Connection Opened"
                                    is WebSocket.Event.OnMessageReceived -> "On WebSocket Message Received"
                                    is WebSocket.Event.OnConnectionClosing -> "On WebSocket Connection Closing"
                                    is WebSocket.Event.OnConnectionClosed -> "On WebSocket Connection Closed"
                                    is WebSocket.Event.OnConnectionFailed -> "On WebSocket Connection Failed"
                                }
                                Event.OnWebSocket.Terminate -> "On WebSocket Terminate"
                            }
                            is Event.OnStateChange<*> -> when (it.state) {
                                is State.WaitingToRetry -> "WaitingToRetry"
                                is State.Connecting -> "⏳Connecting"
                                is State.Connected -> "Connected"
                                State.Disconnecting -> "⏳Disconnecting"
                                State.Disconnected -> "Disconnected"
                                State.Destroyed -> "Destroyed"
                            }
                            Event.OnRetry -> "⏰ On Retry"
                        }}")
                    },{e ->
                        log(LogLevel.ERROR,"Error while observing observeEvent ${e.cause}")
                        })
            )
        }else{
            compositeDisposable.addAll(observeAudience)
        }
        log(LogLevel.DEBUG,"End initializeConnection")

    }

    @JvmStatic
    fun requestInAppList():Boolean{
        // Produces the payload {"action": <list action>} with no data field.
        val reqData = JSONObject()
        reqData.put("action", RequestActionType.CMINAPPLIST.action)

        log(LogLevel.DEBUG,"request InAppList: ${reqData.toString()}")
        if (this::socketApi.isInitialized) {
                // Returns whatever sendAudience reports.
                return socketApi.sendAudience(reqData.toString())
        } else {
            log(LogLevel.WARN,"request InAppList: Please initializeConnection before use this method")
            return false
        }
    }

    @JvmStatic
    fun requestInAppDelete(trackingID:String,notify:Boolean):Boolean{
        // For trackingID "abc" and notify true, the payload is {"action": <delete action>, "data":
        // {"trackingid": "abc", "notify": true}}.
        val reqData = JSONObject()
        reqData.put("action", RequestActionType.CMINAPPDELETE.action)
        val data = JSONObject()
        data.put("trackingid",trackingID)
        data.put("notify",notify)
        reqData.put("data",data)

        log(LogLevel.DEBUG,"request InApp Delete: ${reqData.toString()}")
        if (this::socketApi.isInitialized) {
            return socketApi.sendAudience(reqData.toString())
        } else {
            log(LogLevel.WARN,"request InApp Delete : Please initializeConnection before use this method")
            return false
        }
    }

    @JvmStatic
    fun observeAudienceResponse(): Flowable<JSONObject> {
       // Exposes the processor as a Flowable. Because the processor is lateinit, this must be
       // called after initializeConnection, and called again after each new initialization.
       return this.audienceResponseProcessor
    }

    @JvmStatic
    fun closeConnection(){
        log(LogLevel.INFO,"CloseConnection with audience")
        // Logging out stops the lifecycle, so Scarlet closes the socket. socketApi stays
        // initialized, so the request methods still pass their check after this.
        if (this::authStatusRepository.isInitialized) {
            this.changeAuthStatus(false)
        }
        compositeDisposable.clear()
    }

    internal fun sendResponse(res: JSONObject) {
        // Emits synchronously to the current subscribers, on the thread of the socket subscription
        // that called it.
        this.audienceResponseProcessor.onNext(res)
    }

    /**
     * Requires authStatusRepository to be initialized; its callers check this or have just
     * assigned it.
     */
    private fun changeAuthStatus(isLogin: Boolean) {
        if (isLogin) {
            this.authStatusRepository.updateAuthStatus(AuthStatus.LOGGED_IN)
        } else {
            this.authStatusRepository.updateAuthStatus(AuthStatus.LOGGED_OUT)
        }
    }

    internal fun log(level:LogLevel,message:String){
        // A message passes when its level's ordinal is at most the configured one, then goes to
        // the matching android.util.Log method under TAG.
        if(level <= logLevel){

            when(level){
                LogLevel.VERBOSE -> Log.v(TAG, message)
                LogLevel.DEBUG -> Log.d(TAG, message)
                LogLevel.INFO -> Log.i(TAG, message)
                LogLevel.WARN -> Log.w(TAG,message)
                LogLevel.ERROR -> Log.e(TAG, message)
                LogLevel.NONE -> {}
            }
        }
    }

}
