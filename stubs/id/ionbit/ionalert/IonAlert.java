// Stand-in for the IonAlert dialog library, which no registry here serves: a plain AlertDialog
// with the title and two buttons, each calling its listener.
package id.ionbit.ionalert;

import android.app.AlertDialog;
import android.content.Context;

public class IonAlert {
    public interface ClickListener {
        void onClick(IonAlert ionAlert);
    }

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private ClickListener confirmListener, cancelListener;

    /**
     * alertType is ignored here, whereas IonAlert chooses the dialog's style and icon from it.
     */
    public IonAlert(Context context, int alertType) {
        builder = new AlertDialog.Builder(context);
    }

    public IonAlert setTitleText(String text) {
        builder.setTitle(text);
        return this;
    }

    public IonAlert setConfirmText(String text) {
        builder.setPositiveButton(text, (d, which) -> confirmListener.onClick(this));
        return this;
    }

    public IonAlert setCancelText(String text) {
        builder.setNegativeButton(text, (d, which) -> cancelListener.onClick(this));
        return this;
    }

    public IonAlert setConfirmClickListener(ClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public IonAlert setCancelClickListener(ClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismissWithAnimation() {
        dialog.dismiss();
    }
}
