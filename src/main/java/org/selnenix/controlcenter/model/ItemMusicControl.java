/*
 * Holds one track's title, file path, artist and album id, set once by the constructor and read
 * back through getters; no method here changes them after construction.
 */
package org.selnenix.controlcenter.model;

/**
 * One track of the device's audio store.
 */
public class ItemMusicControl {
    private String songName;
    private String path;
    private String author;
    private long albumID;

    public ItemMusicControl(String songName, String path, String duration, String author, String displayName,
                            long albumID, String albumArt) {
        this.songName = songName;
        this.path = path;
        this.author = author;
        this.albumID = albumID;
    }

    public String getSongName() {
        return songName;
    }

    public String getPath() {
        return path;
    }

    public String getAuthor() {
        return author;
    }

    public long getAlbumID() {
        return albumID;
    }
}
