// Stand-in for the Gensee SDK's download status (the SDK is not served, and its downloads need
// Gensee's servers): only the members that the app calls.
package com.gensee.download;

public enum VodDownLoadStatus {
    BEGIN(0), START(1), WAIT(2), STOP(3), FINISH(4), FAILED(5), DENY(6);

    private final int status;

    VodDownLoadStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
