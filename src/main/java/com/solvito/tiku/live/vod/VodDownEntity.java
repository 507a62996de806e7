/*
 * Serializable so a list of these can go into an Intent extra; the members are plain public fields
 * despite their getter-like names.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

/** One download as LiveDownloadService broadcasts it in its list. */
public class VodDownEntity implements Serializable {
    public int getnStatus;
    public String getVodSubject;
    public int getnPercent;
    public String getDownloadId;
    public long getnLength;
}
