/*
 * Handles the "STOP" broadcast that PagerMusicView registers for: it stops MusicService, unbinds
 * the owner's connection and unregisters itself, so it acts on one stop only.
 */
package org.selnenix.controlcenter.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.selnenix.controlcenter.services.MusicService;

class MusicStopReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            owner.context.stopService(new Intent(owner.context, MusicService.class));
            owner.context.unbindService(owner.serviceConnection);
            // If unbindService throws because nothing is bound, this line is skipped, and the
            // exception is only logged under the owner's tag.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e)
        {
            Log.e(owner.logTag, "onReceive: ", e);
        }
    }

    private PagerMusicView owner;

    MusicStopReceiver(PagerMusicView pagerMusicView)
    {
        super();
        owner = pagerMusicView;
    }
}
