/**
 * An actor of types 1 to 27, a monster or an NPC, and the base of the hero.
 */
public class Player extends Actor {

    public boolean active = true;

    public int[] hp = new int[3]; //[0]当前 [1]最大 [2]升级前
}
