// Stand-in for the TopOn ad SDK (see ATRewardVideoAd): a load or play error.
package com.anythink.core.api;

public class AdError {
    private final String _code;
    private final String _desc;

    public AdError(String code, String desc) {
        _code = code;
        _desc = desc;
    }

    public String getFullErrorInfo() {
        return "code[" + _code + "] desc[" + _desc + "]";
    }
}
