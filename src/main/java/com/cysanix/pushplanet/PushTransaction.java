/*
 * Runs one queued push request as a Callable: call() reads the request's action string, wraps the
 * request in the matching type and passes it to one handler, which talks to the server through a
 * PushGateway built from the request's host. Most handlers follow one outcome rule: on success
 * they signal completion through PushSignal and return the request; on a retryable failure they
 * sleep for cooldown milliseconds, resubmit the request through PushTransactionManager and still
 * return the request; otherwise they signal abort and return the PushError. Channel registration
 * instead hands the request to every channel adaptor and records each registered channel type
 * under a shared lock. The timeout, retryCount and cooldown fields are set only in the constructor
 * and are read by the handlers.
 */
package com.cysanix.pushplanet;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The value of call() is the request itself after success or resubmission, a PushError when the
 * request is given up, or null when a received notification does not belong to this endpoint.
 */
class PushTransaction implements Callable<PushIntent>
{
    private static final String TAG = PushTransaction.class.getSimpleName();
    /**
     * Needed for every PushSignal call and for looking up the PushTransactionManager instance on
     * resubmission.
     */
    private Context applicationContext = null;
    private PushIntent request = null;
    /**
     * One gateway per transaction, bound to the request's host when the transaction is built.
     */
    private PushGateway gateway;
    /**
     * Passed to every gateway call and to submitRequest on resubmission.
     */
    private int timeout;
    /**
     * A failed request is resubmitted only while this is greater than zero.
     */
    private int retryCount;
    /**
     * Wait before resubmitting, in milliseconds because it goes straight to Thread.sleep.
     */
    private int cooldown;
    
    public PushTransaction(Context _applicationContext, PushIntent _request,
        int _timeout, int _retryCount, int _cooldown)
    {
        // The log line calls _request.getTransactionId(), so the request must not be null.
        PushUtils.debug(TAG, String.format("PushTransaction(%s, %d, %d, %d)",
            _request.getTransactionId(), _timeout, _retryCount, _cooldown));
        applicationContext = _applicationContext;
        request = _request;
        timeout = _timeout;
        retryCount = _retryCount;
        cooldown = _cooldown;
        gateway = new PushGateway(_request.getHost());
    }
    
    @Override
    public PushIntent call()
    {
        String action = request.getAction();
        PushIntent result;
        try {
            // Each branch wraps the raw request in the type its handler expects; action strings
            // are compared in order and the first match wins.
            if (PushEndpoint.REGISTER.equals(action)) {
                result = doRegistration(new PushEndpoint(request));
            }
            else if (PushEndpoint.REGISTER_CHANNEL.equals(action)) {
                /**
                 * startChannelRegistration makes no HTTP request, so this action
                 * is handled without request retry.
                 */
                result = startChannelRegistration(new PushEndpoint(request));
            }
            else if (PushEndpoint.BLOCK.equals(action)) {
                result = doBlock(new PushEndpoint(request));
            }
            else if (PushEndpoint.UNBLOCK.equals(action)) {
                result = doUnblock(new PushEndpoint(request));
            }
            else if (PushGroup.SUBSCRIBE.equals(action)) {
                result = doSubscription(new PushGroup(request));
            }
            else if (PushGroup.UNSUBSCRIBE.equals(action)) {
                result = doUnsubscription(new PushGroup(request));
            }
            else if ("com.cysanix.pushplanet.PushNotification.REGISTERED".equals(action)) {
                // These three notification actions are matched as string literals: REGISTERED goes
                // to server-side channel registration, RECEIVED to notification completion and
                // RESPONSE to the reply upload.
                result = doChannelRegistration(new PushEndpoint(request));
            }
            else if ("com.cysanix.pushplanet.PushNotification.RECEIVED".equals(action)) {
                result = doNotificationCompletion(new PushNotification(request));
            }
            else if ("com.cysanix.pushplanet.PushNotification.RESPONSE".equals(action)) {
                result = doNotificationResponse(new PushNotification(request));
            }
            else if (PushBlob.ACTION.equals(action)) {
                result = doBlobFetch(new PushBlob(request));
            }
            else {
                // An unrecognised action is never retried: abort is signalled and a PushError
                // naming the action is returned.
                PushUtils.error(TAG, String.format("call(%s): unknown action", action));
                PushSignal.abort(applicationContext, request);
                result = new PushError(request, String.format("unknown request %s", action));
            }
        }
        catch (Throwable t) {
            // Any Throwable from a handler, Errors included, ends here; abort is signalled and the
            // PushError reason is the stack trace rendered by Arrays.toString.
            PushUtils.warning(TAG, String.format("call(%s)", action), t);
            PushSignal.abort(applicationContext, request);
            result = new PushError(request, Arrays.toString(t.getStackTrace()));
        }
        return result;
    }
    
    private PushIntent doRegistration(PushEndpoint _request)
    {
        PushUtils.debug(TAG, String.format("doRegistration(%s)", _request.getTransactionId()));
        PushIntent result = _request;
        // A null error from the gateway means the call succeeded.
        PushError error = gateway.registerEndpoint(_request, timeout);
        if (error != null) {
            String reason = error.getReason(); 
            // Retry unless retries are disabled or the reason starts with "client error". Example:
            // reason "client error 400" always aborts, while a null reason or "timeout" with
            // retryCount 1 sleeps and resubmits.
            if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                try {
                    // An interruption only cuts the wait short; it is swallowed and the
                    // resubmission still happens.
                    Thread.sleep(cooldown);
                }
                catch (Throwable ignore) { }
                // The request goes back to the manager; no complete or abort signal is sent for
                // this run, and the request, not the error, is returned.
                PushTransactionManager.getInstance(applicationContext).
                    submitRequest(_request, timeout, retryCount);
            }
            else {
                // Retries are disabled or the server rejected the request as a client error, so
                // the caller gets the error.
                PushSignal.abort(applicationContext, _request);
                result = error;
            }
        }
        else {
            PushSignal.complete(applicationContext, _request);
        }
        return result;
    }
    
    private PushIntent startChannelRegistration(PushEndpoint _request)
    {
        PushUtils.debug(TAG, String.format("startChannelRegistration(%s)",
            _request.getTransactionId()));
        // Every per-adaptor intent carries this same id, which keys the register callback set.
        String registerTid = _request.getTransactionId();
        for (PushChannelAdaptor adaptor : PushState.getChannelAdaptors()) {
            // Holding callBackSetLock across register, the set insert and the registerIdExists
            // check keeps the check consistent with other code that takes the same lock.
            synchronized(PushTransactionManager.callBackSetLock) {
               try {
                    // A fresh PushEndpoint per adaptor, addressed to the message center class, so
                    // the adaptor's result is delivered there.
                    PushEndpoint nextIntent = new PushEndpoint(PushIntent.clone(_request));
                    nextIntent.setClass(applicationContext, PushState.getMessageCenter(applicationContext));
                    nextIntent.setRegisterTransactionId(registerTid);
                    adaptor.register(applicationContext, nextIntent);
                    
                    String channel_type = adaptor.getChannelType();
                    // The channel type is recorded only after register returns without throwing,
                    // so a failing adaptor leaves no entry.
                    PushTransactionManager.putRegisterCallbackSet(registerTid, channel_type); 
                    PushUtils.debug(TAG, String.format("++ registerChannel(%s, %s)",
                            registerTid, channel_type));
                } catch (Throwable e) {
                    PushUtils.error(TAG, String.format("%s.register()", adaptor.getClass().getSimpleName()), e);
                    /* No channel is registered for this transaction yet: give an Error signal. */
                    if (!PushTransactionManager.registerIdExists(registerTid)) {
                        PushError error = new PushError(_request, "Call channel register fail. Please try again.");
                        try {
                        PushUtils.debug(TAG,
                                String.format("--%s.onError(%s): %s",
                                        PushState.getMessageCenter(applicationContext).getName(),
                                        error.getTransactionId(), error.getReason()));
                            // A failure while signalling the error is logged and not rethrown, so
                            // the loop still moves on to the remaining adaptors.
                            PushSignal.error(applicationContext, error);
                        } catch (Throwable t) {
                            PushUtils.warning(TAG, String.format("%s.onError(%s)",
                                    PushState.getMessageCenter(applicationContext).getName(), error.getReason()), t);
                        }
                    }
                }
            }
        }
        // The request is returned whatever happened above; no complete or abort signal is sent
        // from this method.
        return _request;
    }
    
    private PushIntent doBlock(PushEndpoint _request)
    {
        PushUtils.debug(TAG, String.format("doBlock(%s)", _request.getTransactionId()));
        PushIntent result = _request;
        // Same outcome rule as registration, against the gateway's block call.
        PushError error = gateway.blockEndpoint(_request, timeout);
        if (error != null) {
            String reason = error.getReason(); 
            if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                try {
                    Thread.sleep(cooldown);
                }
                catch (Throwable ignore) { }
                PushTransactionManager.getInstance(applicationContext).
                    submitRequest(_request, timeout, retryCount);
            }
            else {
                PushSignal.abort(applicationContext, request);
                result = error;
            }
        }
        else {
            PushSignal.complete(applicationContext, _request);
        }
        return result;
    }
    
    private PushIntent doUnblock(PushEndpoint _request)
    {
        PushUtils.debug(TAG, String.format("doUnblock(%s)", _request.getTransactionId()));
        PushIntent result = _request;
        // Same outcome rule as registration, against the gateway's unblock call.
        PushError error = gateway.unblockEndpoint(_request, timeout);
        if (error != null) {
            String reason = error.getReason(); 
            if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                try {
                    Thread.sleep(cooldown);
                }
                catch (Throwable ignore) { }
                PushTransactionManager.getInstance(applicationContext).
                    submitRequest(_request, timeout, retryCount);
            }
            else {
                PushSignal.abort(applicationContext, request);
                result = error;
            }
        }
        else {
            PushSignal.complete(applicationContext, _request);
        }
        return result;
    }
    
    private PushIntent doSubscription(PushGroup _request)
    {
        PushUtils.debug(TAG, String.format("doSubscription(%s)", _request.getTransactionId()));
        PushIntent result = _request;
        // Group subscription, using the same retry rule with a PushGroup request.
        PushError error = gateway.subscribe(_request, timeout);
        if (error != null) {
            String reason = error.getReason();
            if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                try {
                    Thread.sleep(cooldown);
                }
                catch (Throwable ignore) { }
                PushTransactionManager.getInstance(applicationContext).
                    submitRequest(_request, timeout, retryCount);
            }
            else {
                PushSignal.abort(applicationContext, _request);
                result = error;
            }
        }
        else {
            PushSignal.complete(applicationContext, _request);
        }
        return result;
    }
    
    private PushIntent doUnsubscription(PushGroup _request)
    {
        PushUtils.debug(TAG, String.format("doUnsubscription(%s)", _request.getTransactionId()));
        PushIntent result = _request;
        // Group unsubscription, using the same retry rule with a PushGroup request.
        PushError error = gateway.unsubscribe(_request, timeout);
        if (error != null) {
            String reason = error.getReason(); 
            if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                try {
                    Thread.sleep(cooldown);
                }
                catch (Throwable ignore) { }
                PushTransactionManager.getInstance(applicationContext).
                    submitRequest(_request, timeout, retryCount);
            }
            else {
                PushSignal.abort(applicationContext, _request);
                result = error;
            }
        }
        else {
            PushSignal.complete(applicationContext, _request);
        }
        return result;
    }
    
    private PushIntent doChannelRegistration(PushEndpoint _request)
    {
        PushUtils.debug(TAG, String.format("doChannelRegistration(%s)",
            _request.getTransactionId()));
        PushIntent result = _request;
        String channelType = _request.getChannelType();
        PushError error;
        // Channel type "ppn" goes to registerAgent; any other type, a null one included, goes to
        // addChannel.
        if ("ppn".equals(channelType)) {
            error = gateway.registerAgent(_request, timeout);
        }
        else {
            error = gateway.addChannel(_request, timeout);
        }
        if (error != null) {
            String reason = error.getReason(); 
            if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                try {
                    Thread.sleep(cooldown);
                }
                catch (Throwable ignore) { }
                PushTransactionManager.getInstance(applicationContext).
                    submitRequest(_request, timeout, retryCount);
            }
            else {
                PushSignal.abort(applicationContext, request);
                result = error;
            }
        }
        else {
            PushSignal.complete(applicationContext, _request);
        }
        return result;
    }
    
    private PushIntent doNotificationCompletion(PushNotification _request)
    {
        PushIntent result = _request;
        // Stage one: with no endpoint id (null or empty) the endpoint is created before the
        // message is processed.
        if (TextUtils.isEmpty(_request.getEndpointId())) {
            PushUtils.debug(TAG,
                    String.format("doNotificationCompletion(%s): registering again",
                    _request.getTransactionId()));
            PushError error = gateway.createEndpoint(_request, timeout);
            if (error != null) {
                String reason = error.getReason();
                if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                    try {
                        Thread.sleep(cooldown);
                    }
                    catch (Throwable ignore) { }
                    PushTransactionManager.getInstance(applicationContext).
                            submitRequest(_request, timeout, retryCount);
                    // A resubmitted request comes back with the same action, so a later run passes
                    // through these stages again from the top.
                    return result;
                }
                else {
                    PushSignal.abort(applicationContext, _request);
                    return error;
                }
            }
        }
        // Stage two applies only when isMessageMine accepts the message id for this endpoint;
        // otherwise nothing is fetched, acknowledged or signalled.
        if (PushUtils.isMessageMine(_request.getMessageId(), _request.getEndpointId())) {
            if (_request.getHasMore()) {
                PushUtils.debug(TAG,
                    String.format("doNotificationCompletion(%s): fetching more data",
                    _request.getTransactionId()));
                // When the notification says more data is waiting, it is fetched before the ack; a
                // final failure here aborts and skips the ack.
                PushError error = gateway.getMore(_request, timeout);
                if (error != null) {
                    String reason = error.getReason();
                    if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                        try {
                            Thread.sleep(cooldown);
                        }
                        catch (Throwable ignore) { }
                        PushTransactionManager.getInstance(applicationContext).
                            submitRequest(_request, timeout, retryCount);
                        return result;
                    }
                    else {
                        PushSignal.abort(applicationContext, _request);
                        return error;
                    }
                }
            }
            /* Ack should be treated separately because the Ack url is optional */
            if (_request.getAckUrl() != null) {
                PushUtils.debug(TAG,
                        String.format("doNotificationCompletion(%s): doing ack",
                        _request.getTransactionId()));
                // Stage three: the ack is attempted only when an ack URL is present.
                PushError error = gateway.acknowledge(_request, timeout);
                if (error != null) {
                    String reason = error.getReason();
                    if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                        try {
                            Thread.sleep(cooldown);
                        }
                        catch (Throwable ignore) { }
                        PushTransactionManager.getInstance(applicationContext).
                            submitRequest(_request, timeout, retryCount);
                        return result;
                    }
                    else {
                        // Once retries are exhausted or the ack was a client error, the failure is
                        // only logged and the notification still completes below.
                        PushUtils.warning(TAG,
                            String.format("doNotificationCompletion(%s): ack failure",
                            _request.getMessageId()));
                    }
                }
            }
            // Completion is signalled once the optional fetch and ack are done or skipped.
            PushSignal.complete(applicationContext, _request);
        }
        else {
            /* The message is not for this endpoint. */
            result = null;
        }
        return result;
    }
    
    private PushIntent doNotificationResponse(PushNotification _request)
    {
        PushUtils.debug(TAG, String.format("doNotificationResponse(%s)",
            _request.getTransactionId()));
        PushIntent result = _request;
        // Sends the notification reply, with the same retry rule as the other gateway calls.
        PushError error = gateway.respond(_request, timeout);
        if (error != null) {
            String reason = error.getReason();
            if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                try {
                    Thread.sleep(cooldown);
                }
                catch (Throwable ignore) { }
                PushTransactionManager.getInstance(applicationContext).
                    submitRequest(_request, timeout, retryCount);
            }
            else {
                PushSignal.abort(applicationContext, request);
                result = error;
            }
        }
        else {
            PushSignal.complete(applicationContext, _request);
        }
        return result;
    }
    
    private PushIntent doBlobFetch(PushBlob _request)
    {
        PushUtils.debug(TAG, String.format("doBlobFetch(%s)",
                _request.getTransactionId()));
        PushIntent result = _request;
        // Fetches blob data for a PushBlob request, with the same retry rule as the other gateway
        // calls.
        PushError error = gateway.getBlobData(_request, timeout);
        if (error != null) {
            String reason = error.getReason(); 
            if (retryCount > 0 && (reason == null || !reason.startsWith("client error"))) {
                try {
                    Thread.sleep(cooldown);
                }
                catch (Throwable ignore) { }
                PushTransactionManager.getInstance(applicationContext).
                    submitRequest(_request, timeout, retryCount);
            }
            else {
                PushSignal.abort(applicationContext, request);
                result = error;
            }
        }
        else {
            PushSignal.complete(applicationContext, _request);
        }
        return result;
    }
}
