package data;

/**
 * The idiom of each level, in simplified and in traditional characters; both arrays have one
 * entry a level, in the same order.
 */
public class Answer_Data {
	/**
	 * Indexed by level from 0, as Pic_Data.imageIds; the two lists must keep the same length.
	 */
	public String[] jianti_answer_Strings = {"画蛇添足", "守株待兔", "对牛弹琴", "井底之蛙", "亡羊补牢",
			"鸡飞蛋打", "马到成功", "对症下药", "狐假虎威", "愚公移山"};
	public String[] fanti_answer_Strings = {"畫蛇添足", "守株待兔", "對牛彈琴", "井底之蛙", "亡羊補牢",
			"雞飛蛋打", "馬到成功", "對症下藥", "狐假虎威", "愚公移山"};
}
