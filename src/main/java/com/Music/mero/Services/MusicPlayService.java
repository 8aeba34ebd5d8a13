/*
 * Plays songs from the app's assets inside a foreground service whose custom notification shows
 * the current song and a close button. onCreate creates the first player. onStartCommand posts the
 * notification, plays the entry at RESUME_POSITION, updates MainFragment's static views and sets a
 * completion listener. When a song ends, the listener advances the position and restarts the
 * service. The static player is shared with MainFragment and StopServiceReceiver, and onDestroy
 * releases it and sets it to null.
 */
package com.Music.mero.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.Music.mero.Adapter.SongAdapter;
import com.Music.mero.Model.DataModel;
import com.Music.mero.MyConstants;
import com.Music.mero.R;
import com.Music.mero.Receivers.StopServiceReceiver;
import com.Music.mero.UserInterface.MainActivity;
import com.Music.mero.UserInterface.MainFragment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays the song at RESUME_POSITION from assets as a foreground service and moves to the next list
 * entry when a song ends.
 */
public class MusicPlayService extends Service {

    /**
     * player and RESUME_POSITION are static so MainFragment and StopServiceReceiver can reach them.
     * RESUME_POSITION indexes the parallel DataModel lists.
     */
    public static MediaPlayer player;
    public static int RESUME_POSITION;
    /**
     * Set to true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean firstStartService = false;

    @Override
    public void onCreate() {
        firstStartService = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, a service started with startForegroundService must call
            // startForeground promptly, so the notification is posted here before onStartCommand
            // posts it again.
            startMyOwnForeground();
        }

        // startSong releases the current player before replacing it, so a player must already
        // exist before the first song starts.
        player = new MediaPlayer();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The player goes with the service. The screen and the back press check for null before
        // using it, and the notification whose close button stops it goes with the service too.
        player.release();
        player = null;
        super.onDestroy();
    }

    private void startMyOwnForeground() {

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notify);
        remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher_round);
        // RESUME_POSITION must be a valid index into the lists, or get throws here.
        remoteViews.setTextViewText(R.id.title, DataModel.songArtist.get(RESUME_POSITION));
        remoteViews.setTextViewText(R.id.notifyMessage, DataModel.songName.get(RESUME_POSITION));
        Intent closeIntent = new Intent(this, StopServiceReceiver.class);
        // Tapping the close button sends a broadcast to StopServiceReceiver, which stops playback
        // and then the service.
        remoteViews.setOnClickPendingIntent(R.id.btnCloseNotif, PendingIntent.getBroadcast(this, 0, closeIntent, 0));

        Intent intent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        // Tapping the notification body opens MainActivity through a back stack built by
        // TaskStackBuilder.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String NOTIFICATION_CHANNEL_ID = "Music Play";
        String channelName = "Music Play ";
        // Notification channels exist only from Android O; on older versions the builder's channel
        // id goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.BLACK);
            notificationChannel.enableLights(true);
            // Vibration and sound are cleared, so the notification makes no noise over the music.
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setAutoCancel(true)
                .setCustomContentView(remoteViews)
                .setVibrate(null)
                .setSound(null)
                .setDefaults(Color.BLACK)
                .setContentIntent(resultPendingIntent)
                .build();
        // The fixed id 45 is reused on every call, so posting again replaces the same notification
        // instead of adding another.
        startForeground(45, notification);

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Posted on every start, so the notification shows the artist and title at the current
        // RESUME_POSITION.
        startMyOwnForeground();
        try {
            // The asset path is the songPathName entry plus MyConstants.FILE_TYPE under "song/".
            // Any exception, from the list lookup or from inside startSong, falls back to
            // SongAdapter.songPath.
            startSong(DataModel.songPathName.get(RESUME_POSITION) + MyConstants.FILE_TYPE);
        } catch (Exception e) {

            startSong(SongAdapter.songPath);
        }

        // These static views belong to MainFragment and must have been set by its onCreateView
        // before the service starts.
        MainFragment.tvSongArtistPlayer.setText(DataModel.songArtist.get(RESUME_POSITION));
        MainFragment.tvTitleSongPlayer.setText(DataModel.songName.get(RESUME_POSITION));
        SetPlayerImage(RESUME_POSITION);

        // The listener is attached to the player that startSong just created, so it reacts only to
        // the end of this song.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Advances only while a next entry exists. For example, with 5 songs, position 3
                // moves to 4, but at position 4 (size - 1) playback simply ends.
                if (RESUME_POSITION < DataModel.songPathName.size() - 1) {
                    RESUME_POSITION = RESUME_POSITION + 1;
                    Intent intent = new Intent(getApplicationContext(), MusicPlayService.class);
                    // The service is stopped and started again with the new RESUME_POSITION, so
                    // onStartCommand plays that entry and updates the notification and screen.
                    stopService(intent);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(getApplicationContext(), intent);
                    } else {
                        startService(intent);
                    }
                }
            }
        });
        // If the system kills the service, it is not recreated until a new start request arrives.
        return START_NOT_STICKY;
    }

    /**
     * Decodes "image/" plus the entry's image name from assets onto MainFragment's static image
     * view; an IOException only prints a trace.
     */
    private void SetPlayerImage(int position) {
        try {
            InputStream inputStream = getAssets().open("image/" + DataModel.songImagePathName.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            MainFragment.img_circle_player.setImageBitmap(bitmap);
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void startSong(String song_path) {
        AssetFileDescriptor fileDescriptor = null;
        try {
            // If this fails, fileDescriptor stays null and the setDataSource call below throws
            // NullPointerException, which reaches onStartCommand's catch.
            fileDescriptor = getAssets().openFd("song/" + song_path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each call releases the player it replaces and puts a fresh MediaPlayer in the shared
        // field, so other classes see the one now playing.
        player.release();
        player = new MediaPlayer();

        try {
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            // prepare is synchronous and has to complete before start.
            player.prepare();

        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();

    }

}
