/*
 * Holds the Android drawable resource ids for tile images as a two-dimensional int table with six
 * image sets of eighteen ids each. It has no methods and no static state; a caller builds an
 * instance and indexes the table to pick a set and then a tile within it. Resource ids come from
 * the generated R class, so each entry names one image file in the drawable resources.
 */
package data;

import lqs.kaisi.kdlianliankan.vivo.R;

/**
 * Plain holder with no constructor logic. Each new instance allocates its own fresh nested arrays
 * from the initializer below, so a change to one instance's table does not affect another.
 */
public class Llk_Data {
	/**
	 * Read as llk_pic[set][tile] with set in 0..5 and tile in 0..17. Every row holds exactly 18
	 * ids; the trailing comma after fruit_18 adds no element. For example, llk_pic[1][0] is pet_01
	 * and llk_pic[5][17] is shuiguo2_18. The field is public and not final, so callers can replace
	 * or mutate rows.
	 */
	public int[][] llk_pic={{R.drawable.fruit_01,R.drawable.fruit_02,R.drawable.fruit_03,R.drawable.fruit_04,
			                    R.drawable.fruit_05,R.drawable.fruit_06,R.drawable.fruit_07,R.drawable.fruit_08,
			                    R.drawable.fruit_09,R.drawable.fruit_10,R.drawable.fruit_11,R.drawable.fruit_12,
			                    R.drawable.fruit_13,R.drawable.fruit_14,R.drawable.fruit_15,R.drawable.fruit_16,
			                    R.drawable.fruit_17,R.drawable.fruit_18,},
			                    
			                    {R.drawable.pet_01,R.drawable.pet_02,R.drawable.pet_03,R.drawable.pet_04,
				                     R.drawable.pet_05,R.drawable.pet_06,R.drawable.pet_07,R.drawable.pet_08,
				                     R.drawable.pet_09,R.drawable.pet_10,R.drawable.pet_11,R.drawable.pet_12,
				                     R.drawable.pet_13,R.drawable.pet_14,R.drawable.pet_15,R.drawable.pet_16,
				                     R.drawable.pet_17,R.drawable.pet_18,},
				                    
				                     {R.drawable.pet2_01,R.drawable.pet2_02,R.drawable.pet2_03,R.drawable.pet2_04,
				                     R.drawable.pet2_05,R.drawable.pet2_06,R.drawable.pet2_07,R.drawable.pet2_08,
				                     R.drawable.pet2_09,R.drawable.pet2_10,R.drawable.pet2_11,R.drawable.pet2_12,
				                     R.drawable.pet2_13,R.drawable.pet2_14,R.drawable.pet2_15,R.drawable.pet2_16,
				                     R.drawable.pet2_17,R.drawable.pet2_18},
				                     
				                     {R.drawable.pet3_01,R.drawable.pet3_02,R.drawable.pet3_03,R.drawable.pet3_04,
					                     R.drawable.pet3_05,R.drawable.pet3_06,R.drawable.pet3_07,R.drawable.pet3_08,
					                     R.drawable.pet3_09,R.drawable.pet3_10,R.drawable.pet3_11,R.drawable.pet3_12,
					                     R.drawable.pet3_13,R.drawable.pet3_14,R.drawable.pet3_15,R.drawable.pet3_16,
					                     R.drawable.pet3_17,R.drawable.pet3_18},
					                     
					                     {R.drawable.shuiguo_01,R.drawable.shuiguo_02,R.drawable.shuiguo_03,R.drawable.shuiguo_04,
						                     R.drawable.shuiguo_05,R.drawable.shuiguo_06,R.drawable.shuiguo_07,R.drawable.shuiguo_08,
						                     R.drawable.shuiguo_09,R.drawable.shuiguo_10,R.drawable.shuiguo_11,R.drawable.shuiguo_12,
						                     R.drawable.shuiguo_13,R.drawable.shuiguo_14,R.drawable.shuiguo_15,R.drawable.shuiguo_16,
						                     R.drawable.shuiguo_17,R.drawable.shuiguo_18},
						                    
						                     {R.drawable.shuiguo2_01,R.drawable.shuiguo2_02,R.drawable.shuiguo2_03,R.drawable.shuiguo2_04,
						                     R.drawable.shuiguo2_05,R.drawable.shuiguo2_06,R.drawable.shuiguo2_07,R.drawable.shuiguo2_08,
						                     R.drawable.shuiguo2_09,R.drawable.shuiguo2_10,R.drawable.shuiguo2_11,R.drawable.shuiguo2_12,
						                     R.drawable.shuiguo2_13,R.drawable.shuiguo2_14,R.drawable.shuiguo2_15,R.drawable.shuiguo2_16,
						                     R.drawable.shuiguo2_17,R.drawable.shuiguo2_18}
	};
}
