/*
 * A plain holder that pairs a music file's path with its display name. The constructor takes the
 * path first and the name second.
 */
package com.lorvirio.model;

public class ClockMusic {

    String mMusicName;

    String mMusicPath;


    public ClockMusic(String musicPath, String musicName){
        super();
        this.mMusicName = musicName;
        this.mMusicPath = musicPath;
    }


    public String getmMusicName() {
        return mMusicName;
    }

    public void setmMusicName(String mMusicName) {
        this.mMusicName = mMusicName;
    }

    public String getmMusicPath() {
        return mMusicPath;
    }

    public void setmMusicPath(String mMusicPath) {
        this.mMusicPath = mMusicPath;
    }

}
