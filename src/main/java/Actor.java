/**
 * Anything drawn in a room or on a menu: the hero, monsters, NPCs and the holders of effects.
 */
public class Actor {

    public int x, y; //世界坐标，y向上

    public int type; //动画组，0为主角

    public int frameIndex; //当前动作的帧序号

    public byte[] sequence = new byte[2]; //[0]当前动作序列

    public byte flip = 1; //2为水平翻转

    public boolean removed; //已移除

    public boolean visible = true;

    /**
     * Each effect as drawSpecialEffect reads it: [0] animation set, [1] sequence, [2] step, [3]
     * ticks spent on the step, [4] 1 to loop, [5] and [6] offsets, [7] flip, [8] shown when 1,
     * [9] 1 once a non-looping sequence has ended, [11] placement.
     */
    public int[][] effects = new int[0][];
}
