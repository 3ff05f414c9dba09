/**
 * The actor the player moves, with the character's values.
 */
public class Hero extends Player {

    public int[] mp = new int[3];

    public int[] defense = new int[3];

    public int[] attack = new int[3]; //[0]基础 [1]当前总攻击 [2]升级前

    public int[] coins = new int[2]; //[0]持有金钱 [1]当前交易的价格

    public int[] levelInfo = new int[3]; //[0]当前等级 [2]升级前等级

    public int[] experience = new int[2]; //[0]当前 [1]升级所需

    public int weaponRow; //装备武器在武器表中的行

    public int weaponType; //装备武器的类型 0..9

    public int weaponLevel; //装备武器的等级 1..4

    public int weaponGrade; //装备武器的品质 0..8
}
