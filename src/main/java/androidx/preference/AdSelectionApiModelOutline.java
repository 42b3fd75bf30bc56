/*
 * Static factory helpers that build Android Ad Services ad-selection, reporting, ad-data, filter
 * and leave-audience requests and builders. Each method passes its arguments unchanged to one
 * platform constructor and returns the new object. The class has no fields, so calls share no
 * state, need no set order, and each call yields a fresh object.
 */
package androidx.preference;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.AdSelectionFromOutcomesConfig;
import android.adservices.adselection.GetAdSelectionDataRequest;
import android.adservices.adselection.PersistAdSelectionResultRequest;
import android.adservices.adselection.ReportEventRequest;
import android.adservices.adselection.ReportImpressionRequest;
import android.adservices.adselection.UpdateAdCounterHistogramRequest;
import android.adservices.common.AdData;
import android.adservices.common.AdFilters;
import android.adservices.common.AdTechIdentifier;
import android.adservices.common.FrequencyCapFilters;
import android.adservices.customaudience.LeaveCustomAudienceRequest;

public final class AdSelectionApiModelOutline {
    public static AdSelectionConfig.Builder newAdSelectionConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    public static AdSelectionFromOutcomesConfig.Builder newAdSelectionFromOutcomesConfigBuilder() {
        return new AdSelectionFromOutcomesConfig.Builder();
    }

    public static GetAdSelectionDataRequest.Builder newGetAdSelectionDataRequestBuilder() {
        return new GetAdSelectionDataRequest.Builder();
    }

    public static PersistAdSelectionResultRequest.Builder newPersistAdSelectionResultRequestBuilder() {
        return new PersistAdSelectionResultRequest.Builder();
    }

    /**
     * All four arguments go to the platform builder in the same order without any check here, so
     * an out-of-range id or destination value surfaces only from the platform code.
     */
    public static ReportEventRequest.Builder newReportEventRequestBuilder(long adSelectionId, String eventKey, String eventData, int reportingDestinations) {
        return new ReportEventRequest.Builder(adSelectionId, eventKey, eventData, reportingDestinations);
    }

    /**
     * Overload that carries only the selection id; it is used when no AdSelectionConfig is
     * supplied.
     */
    public static ReportImpressionRequest newReportImpressionRequest(long adSelectionId) {
        return new ReportImpressionRequest(adSelectionId);
    }

    /**
     * Same request as above plus the AdSelectionConfig, which is forwarded as given, null
     * included, with no check in this method.
     */
    public static ReportImpressionRequest newReportImpressionRequest(long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }

    /**
     * The event type int and the ad tech identifier reach the builder unchecked, so their validity
     * rests on the platform constructor.
     */
    public static UpdateAdCounterHistogramRequest.Builder newUpdateAdCounterHistogramRequestBuilder(long adSelectionId, int adEventType, AdTechIdentifier adTechIdentifier) {
        return new UpdateAdCounterHistogramRequest.Builder(adSelectionId, adEventType, adTechIdentifier);
    }

    /**
     * The returned builders here and in the next three methods start empty, so callers must set
     * every field the platform's build() needs.
     */
    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    public static AdFilters.Builder newAdFiltersBuilder() {
        return new AdFilters.Builder();
    }

    public static FrequencyCapFilters.Builder newFrequencyCapFiltersBuilder() {
        return new FrequencyCapFilters.Builder();
    }

    public static LeaveCustomAudienceRequest.Builder newLeaveCustomAudienceRequestBuilder() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static void m_10() {
    }

    public static void m$1() {
    }

    public static void m$2() {
    }
}
