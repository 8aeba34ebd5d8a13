/*
 * Handles the broadcast from the notification's close button by stopping and resetting the shared
 * player and then stopping MusicPlayService, whose onDestroy releases that player.
 */
package com.Music.mero.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Music.mero.Services.MusicPlayService;

public class StopServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Expects the service's static player to be non-null when the broadcast arrives.
        MusicPlayService.player.stop();
        MusicPlayService.player.reset();
        Intent serviceIntent=new Intent(context.getApplicationContext(), MusicPlayService.class);
        context.stopService(serviceIntent);
    }
}
