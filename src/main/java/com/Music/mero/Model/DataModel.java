/*
 * Loads a song list from the SongList.json asset into static parallel lists that other classes
 * read directly. loadJSONFromAsset reads the whole asset as UTF-8 text. JsonReader parses its
 * "SongList" array and appends each entry's name, path, image and artist to the four lists, so the
 * same index describes the same song in each. Because JsonReader appends, calling it again without
 * ClearDataModel adds a second copy of every entry.
 */
package com.Music.mero.Model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModel {

    Context context;
    /**
     * Static, so every DataModel instance and every other class share one set of lists, and
     * songName, songPathName, songImagePathName and songArtist stay index-aligned.
     */
    public static ArrayList<String> songName = new ArrayList<>();
    public static ArrayList<String> songPathName = new ArrayList<>();
    public static ArrayList<String> songImagePathName = new ArrayList<>();
    public static ArrayList<String> songArtist = new ArrayList<>();
    public static List<Integer> songArray = new ArrayList<>();

    public DataModel(Context context) {

        this.context = context;
    }

    /**
     * Returns the asset's full contents as a string, or null when opening or reading fails.
     */
    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("SongList.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void JsonReader() {
        String jsonFileString = loadJSONFromAsset(context);

        try {
            JSONObject obj = new JSONObject(jsonFileString);

            // The array must sit under the "SongList" key of the top-level object.
            JSONArray m_jArry = obj.getJSONArray("SongList");

            for (int i = 0; i < m_jArry.length(); i++) {

                JSONObject jo_inside = m_jArry.getJSONObject(i);

                // Each element needs all four keys, because get throws JSONException for a missing
                // one; that ends the loop and keeps the entries added before it.
                songName.add(jo_inside.get("SongName").toString());
                songPathName.add(jo_inside.get("SongPathName").toString());
                songImagePathName.add(jo_inside.get("SongImagePathName").toString());
                songArtist.add(jo_inside.get("SongArtist").toString());


            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public static void ClearDataModel() {

        songPathName.clear();
        songName.clear();
        songImagePathName.clear();
        songArtist.clear();
        songArray.clear();

    }


}
