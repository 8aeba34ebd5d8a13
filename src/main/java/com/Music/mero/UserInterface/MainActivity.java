/*
 * Builds the launch screen in a fixed order: the static song lists in DataModel are rebuilt before
 * MainFragment is placed, and the back key and the menu hand their work to other classes.
 */
package com.Music.mero.UserInterface;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.Music.mero.AdmobAds.AdmobAds;
import com.Music.mero.Model.DataModel;
import com.Music.mero.R;

/**
 * The app's start: loads the song lists from assets and shows MainFragment. Back presses go
 * through AdmobAds, and the options menu opens AboutDialog.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JsonReader appends, so the lists are emptied first.
        DataModel.ClearDataModel();
        new DataModel(this).JsonReader();
        // The fragment goes into the window's content view without addToBackStack, so a back press
        // never pops it, and commit() only schedules the change to run after onCreate.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MainFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so whether the activity finishes is left to AdmobAds.
        AdmobAds.BackPressedCtrlAdmob(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            new AboutDialog().show(getSupportFragmentManager(), "about");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
