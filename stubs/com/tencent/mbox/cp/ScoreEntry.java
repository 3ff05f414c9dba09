// Stand-in for an entry of the QQ score server's rank list, which no registry serves.
package com.tencent.mbox.cp;

public class ScoreEntry {

    public int score;

    public String nickName;

    public ScoreEntry(int score, String nickName) {
        this.score = score;
        this.nickName = nickName;
    }
}
