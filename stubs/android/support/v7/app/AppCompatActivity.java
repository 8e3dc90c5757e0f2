/*
 * Stand-in for the support library's app-compat activity, whose library comes only as an AAR that
 * needs its own themes: the real android.support.v4.app.FragmentActivity of support-v4 r7.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
