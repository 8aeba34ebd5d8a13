/*
 * Lists the songs held in DataModel's parallel lists (names, artists, asset paths, image paths)
 * and starts playback when a row is tapped. Each bind fills the row with title, artist, a duration
 * read by preparing a MediaPlayer on the song asset, and a cover decoded from assets. A tap stops
 * and releases any existing MusicPlayService.player, stores the chosen path and position in static
 * fields, restarts MusicPlayService, and copies the row's artist, title and image into
 * MainFragment's static player views. Row views are reached through adapter-wide fields that each
 * holder re-points at its own row before writing to them.
 */
package com.Music.mero.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Music.mero.AdmobAds.AdmobAds;
import com.Music.mero.Model.DataModel;
import com.Music.mero.MyConstants;
import com.Music.mero.R;
import com.Music.mero.Services.MusicPlayService;
import com.Music.mero.UserInterface.MainFragment;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {
    // Counts song taps; an interstitial is shown on every third one
    byte adCount;
    LayoutInflater layoutInflater;
    CircularImageView img_circle;
    TextView tvSongArtist;
    TextView tvSongDuration;
    TextView tvTitleSong;

    /**
     * Static, so it outlives any one adapter; set to the tapped song's name plus FILE_TYPE just
     * before the service is restarted.
     */
    public static String songPath = "";

    Context context;

    @Override
    public int getItemCount() {
        // Item count comes from songPathName alone, so the other DataModel lists must be at least
        // as long for every bound position to resolve.
        Log.i("TAGSIZE", String.valueOf(DataModel.songPathName.size()));
        return DataModel.songPathName.size();
    }

    public SongAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(SongHolder songHolder, final int position) {
        songHolder.setdata(position);
        songHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongAdapter.this.adCount++;
                if (SongAdapter.this.adCount >= 3) {
                    AdmobAds.ShowInterstitialAds((Activity) SongAdapter.this.context);
                    SongAdapter.this.adCount = 0;
                }
                // Any previous player is stopped and released before the service restarts, so the
                // old player's audio ends before a new service is started.
                if (MusicPlayService.player != null) {
                    if (MusicPlayService.player.isPlaying()) {
                        MusicPlayService.player.stop();
                    }
                    MusicPlayService.player.release();
                }
                SongAdapter.songPath = DataModel.songPathName.get(position) + MyConstants.FILE_TYPE;
                MusicPlayService.RESUME_POSITION = position;
                // Stopping first means the following start runs against a stopped service rather
                // than a live one; from Android O on, background service starts are restricted, so
                // startForegroundService is used there.
                Intent playerAktif = new Intent(SongAdapter.this.context, MusicPlayService.class);
                SongAdapter.this.context.stopService(playerAktif);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(SongAdapter.this.context, playerAktif);
                } else {
                    SongAdapter.this.context.startService(playerAktif);
                }
                // The player bar is updated through MainFragment's static views, so MainFragment
                // must have created them before any row is tapped.
                MainFragment.tvSongArtistPlayer.setText(DataModel.songArtist.get(position));
                MainFragment.tvTitleSongPlayer.setText(DataModel.songName.get(position));
                SongAdapter.this.SetPlayerImage(position);
            }
        });
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.layoutInflater.inflate(R.layout.recyview_design, viewGroup, false);
        return new SongHolder(view);
    }

    class SongHolder extends RecyclerView.ViewHolder {
        public SongHolder(View itemView) {
            super(itemView);
            // Points the shared fields at the new row; setdata repeats this because a recycled
            // holder may be bound after another holder has moved the fields.
            SongAdapter.this.tvSongDuration = itemView.findViewById(R.id.tvSongDuration);
            SongAdapter.this.tvSongArtist = itemView.findViewById(R.id.tvSongArtist);
            SongAdapter.this.tvTitleSong = itemView.findViewById(R.id.tvTitleSong);
            SongAdapter.this.img_circle = itemView.findViewById(R.id.img_circle);
        }

        public void setdata(int position) {
            // Point the shared view fields at this holder's row before filling it
            SongAdapter.this.tvSongDuration = itemView.findViewById(R.id.tvSongDuration);
            SongAdapter.this.tvSongArtist = itemView.findViewById(R.id.tvSongArtist);
            SongAdapter.this.tvTitleSong = itemView.findViewById(R.id.tvTitleSong);
            SongAdapter.this.img_circle = itemView.findViewById(R.id.img_circle);
            SongAdapter.this.tvTitleSong.setText(DataModel.songName.get(position));
            SongAdapter.this.tvSongArtist.setText(DataModel.songArtist.get(position));
            SongAdapter.this.tvSongDuration.setText(SongAdapter.this.GetSongDuration(DataModel.songPathName.get(position) + MyConstants.FILE_TYPE));
            // SetBitmapImage writes to img_circle, so it must run after the field is re-pointed
            // above or the cover lands in another row.
            SongAdapter.this.SetBitmapImage(position);
        }
    }

    /**
     * Opens the asset under song/, prepares a throwaway MediaPlayer to read its length in ms,
     * releases it, and formats minutes:seconds without padding; for 185000 ms toMinutes gives 3
     * and 185 minus 180 leaves 5, giving "3:5".
     */
    public String GetSongDuration(String path) {
        AssetFileDescriptor afd = null;
        try {
            afd = this.context.getAssets().openFd("song/" + path);
        } catch (IOException e) {
            Log.i("HATA", e.toString() + "\n" + path);
            e.printStackTrace();
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int mSeconds = mp.getDuration();
        mp.release();
        String time = String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(mSeconds), TimeUnit.MILLISECONDS.toSeconds(mSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mSeconds)));
        return time;
    }

    /**
     * Decodes the cover from assets under image/ into whichever row img_circle points at; an
     * IOException is only printed and the view is left unchanged.
     */
    public void SetBitmapImage(int position) {
        try {
            InputStream is = this.context.getAssets().open("image/" + DataModel.songImagePathName.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            this.img_circle.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decoding as SetBitmapImage, but the bitmap goes to MainFragment's player image.
     */
    private void SetPlayerImage(int position) {
        try {
            InputStream is = this.context.getAssets().open("image/" + DataModel.songImagePathName.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            MainFragment.img_circle_player.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
