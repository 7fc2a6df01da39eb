/*
 * A started service, not a bound one, that shows one tappable icon in a floating window at the top
 * end corner. onCreate adds the view to the window manager and onDestroy removes the same view.
 */
package com.callenia.offline.englishto.urdu.dictionary.ur;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.callenia.offline.englishto.urdu.dictionary.R;

/**
 * The dictionary icon shown over other apps; a tap opens DictionaryActivity.
 */
public class OverlayService extends Service {
    private ImageView icon;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the icon exists only while the service is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        icon = new ImageView(this);
        icon.setImageResource(R.drawable.notifiicon);
        // A service is not an activity, so the new task flag is needed to start one from it.
        icon.setOnClickListener(v -> startActivity(new Intent(this, DictionaryActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        // From Android 8 (API 26), overlay windows must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath while taps on the icon still
        // reach it. TRANSLUCENT lets the icon's transparent pixels show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // addView below throws unless the user has allowed drawing over other apps.
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(icon, params);
    }

    @Override
    public void onDestroy() {
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(icon);
        super.onDestroy();
    }
}
