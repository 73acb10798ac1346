/*
 * Immutable record of one playable item: its name, audio location, duration and whether the
 * location is a local file.
 */
package com.alvolia.jbx.common.lyric;

/**
 * 播放列表项：名称、音频文件位置、时长以及是否本地文件
 */
public class PlayListItem {
    public final String name;
    public final String location;
    public final long duration;
    public final boolean isFile;

    public PlayListItem(String name, String location, long duration, boolean isFile) {
        this.name = name;
        this.location = location;
        this.duration = duration;
        this.isFile = isFile;
    }
}
