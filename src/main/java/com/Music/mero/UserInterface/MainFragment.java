/*
 * Builds the main screen: ads in a frame, the song list through SongAdapter, and a player area
 * with back, play and forward buttons. The artist, title and image views are stored in static
 * fields so that MusicPlayService can update them when it starts a song. The screen reads
 * MusicPlayService's static RESUME_POSITION and player to restore its state. The play button
 * either starts the service or, while the service runs, stops and resumes the shared player, using
 * savedPosition to return to the point where it stopped.
 */
package com.Music.mero.UserInterface;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Music.mero.Adapter.SongAdapter;
import com.Music.mero.AdmobAds.AdmobAds;
import com.Music.mero.Model.DataModel;
import com.Music.mero.R;
import com.Music.mero.Services.MusicPlayService;
import com.google.android.gms.ads.AdView;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.IOException;
import java.io.InputStream;

public class MainFragment extends Fragment {


    public MainFragment() {
    }

    RecyclerView recyclerView;
    Button playerPlay, playerForward, playerBack;
    /**
     * Static so MusicPlayService can reach them; they point at the views from the most recent
     * onCreateView.
     */
    public static CircularImageView img_circle_player;
    public static TextView tvSongArtistPlayer, tvTitleSongPlayer;
    /**
     * Playback offset in milliseconds, captured when the play button stops the player; being
     * static, it outlives this fragment instance.
     */
    public static int savedPosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        FrameLayout frameLayout = view.findViewById(R.id.frameLayout);
        AdView adView = new AdView(getActivity());
        // The banner AdView is created in code and handed, with its container frame, to AdmobAds.
        AdmobAds.AdmobBanner(adView, frameLayout);
        AdmobAds.AdmobInterstitialRequest(getActivity());

        recyclerView = view.findViewById(R.id.recylerview);
        final SongAdapter songAdapter = new SongAdapter(getActivity());
        recyclerView.setAdapter(songAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // These must be assigned before the restore block below and before the service's
        // onStartCommand writes to them.
        tvSongArtistPlayer = view.findViewById(R.id.tvSongArtistPlayer);
        tvTitleSongPlayer = view.findViewById(R.id.tvTitleSongPlayer);
        playerPlay = view.findViewById(R.id.playerPlay);
        playerForward = view.findViewById(R.id.playerForward);
        playerBack = view.findViewById(R.id.playerBack);
        img_circle_player = view.findViewById(R.id.img_circle_player);

        // Restores the player area from RESUME_POSITION. Any exception, e.g. the lists are still
        // empty, is swallowed so the view is still built.
        try {
            tvSongArtistPlayer.setText(DataModel.songArtist.get(MusicPlayService.RESUME_POSITION));
            tvTitleSongPlayer.setText(DataModel.songName.get(MusicPlayService.RESUME_POSITION));
            SetPlayerImage(MusicPlayService.RESUME_POSITION);

            if (MusicPlayService.player != null) {
                if (MusicPlayService.player.isPlaying()) {
                    // ic_play is shown while the player is playing and ic_stop otherwise, the same
                    // convention the play button handler follows.
                    playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                } else {
                    playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                }
            }

        } catch (Exception e) {
        }

        playerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips 10000 ms back, once the service has created a player.
                if (MusicPlayService.player != null) {
                    // At 25000 ms this seeks to 15000 ms; within the first 10000 ms the target is
                    // negative and is passed on as is.
                    MusicPlayService.player.seekTo(MusicPlayService.player.getCurrentPosition() - 10000);
                }
            }
        });

        playerForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips 10000 ms forward, likewise.
                if (MusicPlayService.player != null) {
                    // At 25000 ms this seeks to 35000 ms; the target is not limited to the song's
                    // length here.
                    MusicPlayService.player.seekTo(MusicPlayService.player.getCurrentPosition() + 10000);
                }
            }
        });

        playerPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Used only in the branch that starts the service.
                Intent intent = new Intent(getActivity(), MusicPlayService.class);
                // While the service runs, the button toggles the existing player. Otherwise it
                // starts the service, which plays the song at RESUME_POSITION.
                if (isMyServiceRunning(MusicPlayService.class)) {

                    if (MusicPlayService.player != null) {
                        // Switched to ic_stop first; the resume branch sets ic_play again once
                        // prepare returns.
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_stop));
                        if (MusicPlayService.player.isPlaying()) {
                            // The position is saved first, because a MediaPlayer that has been
                            // stopped must be prepared again before start and begins from zero;
                            // seekTo(savedPosition) then returns to it.
                            savedPosition = MusicPlayService.player.getCurrentPosition();
                            MusicPlayService.player.stop();
                        } else {
                            try {
                                // If prepare throws IOException, the trace is printed and start
                                // and seekTo still run.
                                MusicPlayService.player.prepare();
                                playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            MusicPlayService.player.start();
                            // Seeks after starting, so a player stopped at 42000 ms resumes near
                            // 42000 ms.
                            MusicPlayService.player.seekTo(savedPosition);

                        }

                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android O, the service is started with startForegroundService, and
                        // MusicPlayService answers it with startForeground in onCreate.
                        ContextCompat.startForegroundService(getActivity(), intent);
                        // The icon changes at once, before the service has actually begun playing.
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                    } else {
                        getActivity().startService(intent);
                        playerPlay.setBackground(getResources().getDrawable(R.drawable.ic_play));
                    }
                }
            }
        });

        return view;
    }

    /**
     * Asks ActivityManager for running services and returns true on the first whose class name
     * matches serviceClass, false otherwise.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void SetPlayerImage(int position) {
        try {
            // Mirrors MusicPlayService's SetPlayerImage but uses the fragment's context. An
            // out-of-range position throws IndexOutOfBoundsException, which is not caught here but
            // is caught by the caller's try.
            InputStream inputStream = getContext().getAssets().open("image/" + DataModel.songImagePathName.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            img_circle_player.setImageBitmap(bitmap);
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

}
