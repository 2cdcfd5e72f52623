// Stand-in for the Tapsell Plus ad SDK: the container and layout a native ad is shown in.
package ir.tapsell.plus;

import android.view.ViewGroup;

public class AdHolder {
    final ViewGroup container;
    final int layout;

    AdHolder(ViewGroup container, int layout) {
        this.container = container;
        this.layout = layout;
    }
}
