/* Replacement for the "englishshow" fork of the JiaoZi video player (cn.jzvd.englishshow, not served): the player in the page (first floor) and its full-screen copy (second floor). */
package cn.jzvd.englishshow;

public class JzVideoPlayerManager {
    private static JzVideoPlayer firstFloor;
    private static JzVideoPlayer secondFloor;

    static JzVideoPlayer getFirstFloor() {
        return firstFloor;
    }

    static void setFirstFloor(JzVideoPlayer player) {
        firstFloor = player;
    }

    static JzVideoPlayer getSecondFloor() {
        return secondFloor;
    }

    public static void setSecondFloor(JzVideoPlayer player) {
        secondFloor = player;
    }

    /** The player that shows the video now: the full-screen copy if there is one. */
    static JzVideoPlayer getCurrentJzvd() {
        return secondFloor != null ? secondFloor : firstFloor;
    }

    static void completeAll() {
        if (secondFloor != null) {
            secondFloor.onCompletion();
            secondFloor = null;
        }
        if (firstFloor != null) {
            firstFloor.onCompletion();
            firstFloor = null;
        }
    }
}
