// Stand-in for the client of the QQ score server (com.tencent.mbox.MBoxClient), which no registry
// serves and whose server can't be reached: it keeps the uploaded scores in memory, one best score
// a player, and answers each request on its own thread through InfoListener.notify.
package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.ScoreEntry;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MBoxClient {

    /** The server's table, best score first. */
    private static final Vector scores = new Vector();

    private final InfoListener listener;

    private final String nickName;

    public MBoxClient(MIDlet midlet, Display display, Displayable back, InfoListener listener,
            int width, int height, int leftSoftKey, int rightSoftKey, int gameId, int channelId, String nickName) {
        this.listener = listener;
        this.nickName = nickName == null || nickName.length() == 0 ? "\u73a9\u5bb6" : nickName;
    }

    /** Uploads the score; the answer is notify type 3. */
    public void uploadScore(final int score) {
        answer(new Runnable() {
            public void run() {
                if (score < 0) {
                    listener.notify(3, new ResponseInfo(-1, null));
                    return;
                }
                int best = keep(score);
                listener.notify(3, new ResponseInfo(0, "\u4e0a\u4f20\u6210\u529f\uff01\u672c\u6b21\u79ef\u5206" + score
                        + "\u5206\uff0c\u6700\u597d\u79ef\u5206" + best + "\u5206\uff0c\u6392\u540d\u7b2c" + rankOf(nickName) + "\u540d\u3002"));
            }
        });
    }

    /** Asks for the rank list; the answer is notify type 9, then getPlayersInfo holds the list. */
    public void requestRankList() {
        answer(new Runnable() {
            public void run() {
                listener.notify(9, new ResponseInfo(0, ""));
            }
        });
    }

    public ScoreEntry[] getPlayersInfo() {
        synchronized (scores) {
            ScoreEntry[] list = new ScoreEntry[scores.size()];
            scores.copyInto(list);
            return list;
        }
    }

    private void answer(Runnable reply) {
        new Thread(reply).start();
    }

    private int keep(int score) {
        synchronized (scores) {
            for (int i = 0; i < scores.size(); i++) {
                ScoreEntry entry = (ScoreEntry) scores.elementAt(i);
                if (entry.nickName.equals(nickName)) {
                    if (entry.score >= score) {
                        return entry.score;
                    }
                    scores.removeElementAt(i);
                    break;
                }
            }
            int at = 0;
            while (at < scores.size() && ((ScoreEntry) scores.elementAt(at)).score >= score) {
                at++;
            }
            scores.insertElementAt(new ScoreEntry(score, nickName), at);
            return score;
        }
    }

    private int rankOf(String name) {
        synchronized (scores) {
            for (int i = 0; i < scores.size(); i++) {
                if (((ScoreEntry) scores.elementAt(i)).nickName.equals(name)) {
                    return i + 1;
                }
            }
            return 0;
        }
    }
}
