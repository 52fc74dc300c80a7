package com.dalnovel.blacklight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's start: float the bubble over other apps.
        startService(new Intent(this, FloatingViewService.class));
    }
}
