// Stand-in for the Tapsell Plus ad SDK: told whether an ad request was filled.
package ir.tapsell.plus;

import ir.tapsell.plus.model.TapsellPlusAdModel;

public class AdRequestCallback {
    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
    }

    public void error(String message) {
    }
}
