/*
 * A single callback that passes the file path of a chosen music item.
 */
package com.lorvirio.interfaces;

public interface IClockMusicItemClickListener {

    public void MusicItemClicked(String path);
}
