/*
 * Home screen activity: shows the first layout and starts MainActivity when the play view is
 * clicked.
 */
package asr.mc.ninjamobarez;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class first extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first);
        findViewById(R.id.play).setOnClickListener(v -> startActivity(new Intent(this, MainActivity.class)));
    }
}
