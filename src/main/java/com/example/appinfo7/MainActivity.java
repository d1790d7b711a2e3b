package com.example.appinfo7;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the app's screens.
 */
public class MainActivity extends AppCompatActivity {
}
