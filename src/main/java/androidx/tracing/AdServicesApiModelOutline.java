/*
 * Static helpers for Android Ad Services custom-audience, measurement, signals and topics types:
 * factories that forward their arguments to builder constructors, casts that turn an Object into a
 * topics type, a Class accessor for TopicsManager, and a reader for encrypted topics. No fields
 * exist, so calls share no state and can run in any order. The casts let code that holds a plain
 * Object reach typed topics values.
 */
package androidx.tracing;

import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.FetchAndJoinCustomAudienceRequest;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.signals.UpdateSignalsRequest;
import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.Topic;
import android.adservices.topics.TopicsManager;
import android.net.Uri;

import java.util.List;

public final class AdServicesApiModelOutline {
    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    /**
     * The Uri is passed straight to the builder; a null or malformed Uri is not checked in this
     * method.
     */
    public static FetchAndJoinCustomAudienceRequest.Builder newFetchAndJoinCustomAudienceRequestBuilder(Uri uri) {
        return new FetchAndJoinCustomAudienceRequest.Builder(uri);
    }

    public static JoinCustomAudienceRequest.Builder newJoinCustomAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static TrustedBiddingData.Builder newTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    public static DeletionRequest.Builder newDeletionRequestBuilder() {
        return new DeletionRequest.Builder();
    }

    public static WebSourceParams.Builder newWebSourceParamsBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * Takes a raw List, so the compiler does not check the element type; wrong elements show up
     * only when the platform reads the list, and the Uri is forwarded as given.
     */
    public static WebSourceRegistrationRequest.Builder newWebSourceRegistrationRequestBuilder(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static WebTriggerParams.Builder newWebTriggerParamsBuilder(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    /**
     * Same pattern as the source registration builder: raw List and Uri both forwarded unchecked.
     */
    public static WebTriggerRegistrationRequest.Builder newWebTriggerRegistrationRequestBuilder(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static UpdateSignalsRequest.Builder newUpdateSignalsRequestBuilder(Uri uri) {
        return new UpdateSignalsRequest.Builder(uri);
    }

    public static GetTopicsRequest.Builder newGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * A plain cast: null comes back as null, and an object of any other type throws
     * ClassCastException.
     */
    public static GetTopicsResponse asGetTopicsResponse(Object obj) {
        return (GetTopicsResponse) obj;
    }

    /**
     * Same cast rule: null passes through, a non-Topic object throws ClassCastException.
     */
    public static Topic asTopic(Object obj) {
        return (Topic) obj;
    }

    /**
     * Same cast rule for TopicsManager: null is returned as null, any other type throws
     * ClassCastException.
     */
    public static TopicsManager asTopicsManager(Object obj) {
        return (TopicsManager) obj;
    }

    public static void m_13() {
    }

    /**
     * Returns the class literal itself, so no TopicsManager instance is needed to get it.
     */
    public static Class topicsManagerClass() {
        return TopicsManager.class;
    }

    /**
     * Reads the encrypted topics straight from the response; a null response throws
     * NullPointerException, and the raw List is returned to the caller without copying here.
     */
    public static List getEncryptedTopics(GetTopicsResponse getTopicsResponse) {
        return getTopicsResponse.getEncryptedTopics();
    }

    public static void m$1_2() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }

    public static void m$4() {
    }

    public static void m$5() {
    }
}
