/*
 * Receives the list of songs once a background load has finished.
 */
package org.selnenix.controlcenter.playlist;

import java.util.ArrayList;

import org.selnenix.controlcenter.model.ItemMusicControl;

public interface MusicLoadListener {
    void onSongsLoaded(ArrayList<ItemMusicControl> itemMusicControls);
}
