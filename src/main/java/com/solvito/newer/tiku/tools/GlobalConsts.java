/*
 * Shared constants: integer play states and play modes, string keys for Intent extras, and full
 * action strings. As compile-time constants they are inlined into classes that use them, so a
 * change here applies only after those classes are recompiled.
 */
package com.solvito.newer.tiku.tools;

public class GlobalConsts {

    /**
     * States are the distinct values 1 to 4; none is 0, so each differs from an int's default
     * value.
     */
    public static final int STATE_PLAYING = 0x1;
    public static final int STATE_PAUSE = 0x2;
    public static final int STATE_OTHERS = 0x3;
    public static final int STATE_OVER = 0x4;

    /**
     * Keys for extras; sender and receiver must use the identical, case-sensitive string
     * (playState and playMode are camel case, the rest lowercase).
     */
    public static final String EXTRA_FROM_ANALY = "fromanaly";
    public static final String EXTRA_PLAY_STARTMILLS = "playstartmills";
    public static final String EXTRA_PLAY_DURATION = "playduration";
    public static final String EXTRA_PLAY_STATE = "playState";
    public static final String EXTRA_CURRENT_PROGRESS = "currentProgress";
    public static final String EXTRA_CURRENT_SECONDARYPROGRESS = "secondaryProgress";
    public static final String EXTRA_PLAY_MODE = "playMode";
    public static final String EXTRA_NEW_MEDIA = "newmedia";
    public static final String EXTRA_NEW_MEDIAPATH = "newmediapath";

    /**
     * Modes start at 0, unlike the states, so values 1 and 2 appear in both sets and must not be
     * mixed.
     */
    public static final int PLAY_MODE_LOOP = 0;
    public static final int PLAY_MODE_RAND = 1;
    public static final int PLAY_MODE_single = 2;


    /**
     * Intent action matching compares the whole string exactly, so every action here must be used
     * through its constant unchanged.
     */
    public static final String ACTION_STOP_SERVICE = "com.solvito.mideconomist.tiku.action.PLAY_STOP_SERVICE";
    public static final String ACTION_PLAY = "com.solvito.mideconomist.tiku.action.PLAY";
    public static final String ACTION_PAUSE = "com.solvito.mideconomist.tiku.action.PAUSE";
    public static final String ACTION_STOP = "com.solvito.mideconomist.tiku.action.STOP";
    public static final String ACTION_SEEKTO = "com.solvito.mideconomist.tiku.action.SEEKTO";
    public static final String ACTION_PLAY_STATE = "com.solvito.mideconomist.tiku.action.PLAY_STATE";
    public static final String ACTION_UPDATE_PROGRESS = "com.solvito.mideconomist.tiku.action.PLAY_UPDATE_PROGRESS";
    public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.solvito.mideconomist.tiku.action.CURRENT_MUSIC_CHANGED";
    public static final String ACTION_ACTIVITY_STARTED = "com.solvito.mideconomist.tiku.action.ACTIVITY_STARTED";
    public static final String ACTION_ACTIVITY_STOP = "com.solvito.mideconomist.tiku.action.ACTIVITY_STOP";
    public static final String ACTION_CHAPTER_NOTIFYLIST = "com.solvito.mideconomist.tiku.chapter.folder.notifyKJlist";
    public static final String ACTION_LIVE = "com.solvito.mideconomist.tiku.live.live";
    public static final String ACTION_LIVE_BEGIN = "com.solvito.mideconomist.tiku.live.vod.begin";
    public static final String ACTION_LIVE_ADD = "com.solvito.mideconomist.tiku.live.vod.add";
    public static final String ACTION_LIVE_DELETE = "com.solvito.mideconomist.tiku.live.vod.delete";
    public static final String ACTION_LIVE_STOP = "com.solvito.mideconomist.tiku.live.vod.stop";
    public static final String ACTION_LIVE_NOTIFYLIST = "com.solvito.mideconomist.tiku.live.vod.notifyWTKlist";
    public static final String ACTION_LIVE_NOTIFYLIST_SERVICE = "com.solvito.mideconomist.tiku.live.vod.notifylist.service";
    public static final String ACTION_MoKao_Match = "com.solvito.mideconomist.tiku.MoKao_Match";
}
