/*
 * A plain row holder, filled by DatabaseUtil.queryByVodId and read by UpdateVodId.
 */
package com.solvito.tiku.json;

/** A recorded lecture's row: its download status and, once finished, the local file. */
public class LiveVod {
    public String vodId;
    public String status;
    public String localPath;
}
