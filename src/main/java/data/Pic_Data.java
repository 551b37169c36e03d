package data;

import lqs.kaisi.kdlianliankan.vivo.R;

/**
 * The picture of each level, indexed like Answer_Data.
 */
public class Pic_Data {
	public int[] imageIds = {R.drawable.pic_01, R.drawable.pic_02, R.drawable.pic_03, R.drawable.pic_04,
			R.drawable.pic_05, R.drawable.pic_06, R.drawable.pic_07, R.drawable.pic_08, R.drawable.pic_09,
			R.drawable.pic_10};

	/**
	 * level runs from 0 to imageIds.length - 1; any other value throws.
	 */
	public int pic_data(int level) {
		return imageIds[level];
	}
}
