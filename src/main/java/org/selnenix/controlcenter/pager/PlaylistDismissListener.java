/*
 * Holds the owning PagerMusicView and does nothing when a() is called.
 */
package org.selnenix.controlcenter.pager;

import android.a.a.g;

class PlaylistDismissListener implements g
{
    @Override
    public void a()
    {
    }

    private PagerMusicView owner;

    PlaylistDismissListener(PagerMusicView pagerMusicView)
    {
        owner = pagerMusicView;
    }
}
