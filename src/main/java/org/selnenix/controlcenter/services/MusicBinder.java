/*
 * Binder returned by MusicService.onBind, so bound clients can reach the service object and call
 * it directly.
 */
package org.selnenix.controlcenter.services;

import android.os.Binder;

public class MusicBinder extends Binder {
    final MusicService service;

    public MusicBinder(MusicService service) {
        this.service = service;
    }

    public MusicService getService() {
        return service;
    }
}
