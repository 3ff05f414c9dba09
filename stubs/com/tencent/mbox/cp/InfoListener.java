// Stand-in for the QQ score server client's callback (com.tencent.mbox.cp.InfoListener), which no
// registry serves.
package com.tencent.mbox.cp;

public interface InfoListener {

    /** type 3 answers a score upload, type 9 a rank list request. */
    void notify(int type, ResponseInfo info);
}
