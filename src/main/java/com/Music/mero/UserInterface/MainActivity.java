package com.Music.mero.UserInterface;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Music.mero.Model.DataModel;

/**
 * The app's start: loads the song lists from assets and shows MainFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JsonReader appends, so the lists are emptied first.
        DataModel.ClearDataModel();
        new DataModel(this).JsonReader();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MainFragment()).commit();
    }
}
