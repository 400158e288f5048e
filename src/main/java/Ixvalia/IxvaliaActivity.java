/*
 * Forwards each lifecycle, focus, activity-result, menu and key callback of the activity to its
 * one IxvaliaApp, and lifecycle callbacks always let Activity's own handler run first. onCreate
 * gives the app its menu and icon ids before it passes in the activity. Key events reach the app
 * first and fall back to Android's default handling only when the app returns false.
 */
package Ixvalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The start: loads the core library and hands the activity's life to one IxvaliaApp. Optional
 * services are turned on with IxvaliaApp's enable and set calls before this activity is created.
 */
public class IxvaliaActivity extends Activity {

    static {
        // Runs once, when the class is first loaded and before any instance exists; if the native
        // library cannot be found, this throws UnsatisfiedLinkError and the activity never starts.
        System.loadLibrary("Ixvalia");
    }

    final IxvaliaApp mApp = new IxvaliaApp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp.defineMenus(R.menu.in_game, R.menu.out_game, R.menu.minimal, R.id.menu_option_0);
        mApp.defineResources(R.drawable.icon);
        mApp.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mApp.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApp.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mApp.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mApp.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApp.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mApp.onLowMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mApp.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mApp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu enabled, while its items are filled in
        // onPrepareOptionsMenu. Android calls that before every showing, so the app can offer a
        // different menu each time.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return mApp.onCreateOptionsMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mApp.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mApp.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mApp.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
