/*
 * Shows a draggable ball image as an overlay window above other apps. onCreate sizes the ball and
 * places it from screen metrics, then adds it to the window manager. Each touch goes to a gesture
 * detector first, and drag events move the window. A single tap opens MainActivity and stops the
 * service, and onDestroy then removes the view. The attached flag tracks whether the view is in
 * the window so that onStartCommand adds it only when it is missing.
 */
package com.dalnovel.blacklight;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

@SuppressLint("Deprecation")
public class FloatingViewService extends Service {

    /**
     *  to touch control the floating view
     */
    private WindowManager windowManager;
    private ImageView imageView;
    /**
     * touch control click event
     */
    private GestureDetector gestureDetector;

    /**
     * Set true after the view is added in onCreate and false in removeView; onStartCommand checks
     * it so the same view is not added twice.
     */
    private boolean attached = false;
    /**
     * Does nothing while imageView is null; windowManager is assigned in onCreate before imageView
     * is created.
     */
    public void removeView(){
        if (imageView != null) {
            windowManager.removeView(imageView);
            attached = false;
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("onCreate()");

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Set the size of the bubble button according to the current screen resolution
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Each side is 60 dp in pixels, e.g. densityDpi 320 gives 60*320/160 = 120 px; the window
        // type is TYPE_APPLICATION_OVERLAY on API 26 and later, TYPE_PHONE before that.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                60*displayMetrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT,
                60*displayMetrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT,
                //NOT_TOUCH_MODAL: support touch control activity and FloatingViewService's view
                //NOT_FOCUSABLE: support touch control home screen

                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Offsets from the top-left corner, e.g. on a 1080x1920 screen x = 896 and y = 729 after
        // truncation.
        layoutParams.x=(int)(width*0.83);
        layoutParams.y=(int)(height*0.38);

        // Create the bubble's ImageView
        imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ball);

        // Attach the bubble to the window
        windowManager.addView(imageView, layoutParams);

        // click listener
        gestureDetector = new GestureDetector(this, new TapGestureListener());
        // touch listener that makes the bubble movable
        imageView.setOnTouchListener(new View.OnTouchListener() {
            // Window position and raw finger position captured on ACTION_DOWN; each move is
            // measured against them.
            private int startX;
            private int startY;
            private float startRawX;
            private float startRawY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Make sure the gesture event loop works well.
                if (gestureDetector.onTouchEvent(event)) return true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view moves under the finger,
                        // so view-relative coordinates would drift; e.g. start x 896 and a finger
                        // moving from 1000 to 950 gives x 846.
                        layoutParams.x = startX + (int) (event.getRawX() - startRawX);
                        layoutParams.y = startY + (int) (event.getRawY() - startRawY);
                        windowManager.updateViewLayout(imageView, layoutParams);
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
            }
        });
        attached = true;
    }

    @Override
    public void onDestroy() {
        // Any exception from removal is ignored so that super.onDestroy still runs.
        try {
            removeView();
        }catch (Exception e){

        }
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand()");
        if(!attached){
            System.out.println("Adding View");
            // Re-adds the view with the layout params already stored on it.
            windowManager.addView(imageView, imageView.getLayoutParams());
        }else{
            System.out.println("The view is attached now");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Turns a single tap on the ball into opening MainActivity.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                // A cancelled PendingIntent is only logged; the service still stops below.
                pendingIntent.send();
            } catch (PendingIntent.CanceledException exe) {
                exe.printStackTrace();
            }
            // Close the ball after the click event.
            stopSelf();

            // Returning true makes onTouch return early, so a tap never reaches the drag handling.
            return true;
        }
    }
}
