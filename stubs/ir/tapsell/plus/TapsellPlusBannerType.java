// Stand-in for the Tapsell Plus ad SDK: the banner sizes asked for.
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    /**
     * Only one size exists here; the SDK's enum lists several.
     */
    BANNER_320x100
}
