// Stand-in for the TopOn ad SDK (see ATRewardVideoAd): what one show of an ad reports.
package com.anythink.core.api;

public class ATAdInfo {
    private final String _placementId;
    private final String _showId;

    public ATAdInfo(String placementId, String showId) {
        _placementId = placementId;
        _showId = showId;
    }

    public String getNetworkPlacementId() {
        return _placementId;
    }

    public String getShowId() {
        return _showId;
    }

    public String getAdNetworkType() {
        return "Network";
    }

    public double getEcpm() {
        return 0;
    }

    @Override
    public String toString() {
        return "{\"placementId\":\"" + _placementId + "\",\"showId\":\"" + _showId + "\"}";
    }
}
