// Stand-in for the Gensee SDK's download list entry (the SDK is not served): only the members that
// the app calls.
package com.gensee.download;

public class VodDownLoadEntity {
    final String downLoadId;
    int status = VodDownLoadStatus.WAIT.getStatus();
    int percent;
    long length;

    VodDownLoadEntity(String downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getDownLoadId() {
        return downLoadId;
    }

    public int getnStatus() {
        return status;
    }

    public int getnPercent() {
        return percent;
    }

    public long getnLength() {
        return length;
    }

    public String getVodSubject() {
        return downLoadId;
    }

    public String getNickName() {
        return downLoadId;
    }
}
