/*
 * Renders the home activity with real pixels, with the stub store bound, and saves the window as a
 * PNG. installStore is shared with AppTest: it registers a resolve entry for the billing bind
 * intent and maps that intent to the given binder. IabHelper's queryIntentServices check then
 * passes, and bindService hands over that binder.
 */
package asr.mc.ninjamobarez;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.View;

import ir.mservices.market.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: opens the launcher, with the store's stand-in installed, and writes target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * The intent must match IabHelper's bind intent in action and package, or the helper finds no
     * service and reports billing unavailable.
     */
    static void installStore(IBinder binder) {
        Intent intent = new Intent("ir.mservices.market.InAppBillingService.BIND").setPackage("ir.mservices.market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("ir.mservices.market", "ir.mservices.market.InAppBillingService"), binder);
    }

    @Test
    public void launch() throws Exception {
        installStore(new InAppBillingService());
        View screen = Robolectric.buildActivity(first.class).setup().get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target/ is resolved against the working directory and must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
