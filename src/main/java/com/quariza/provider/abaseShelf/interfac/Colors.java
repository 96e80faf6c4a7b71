/*
 * A fixed table of nine color ints, exposed as an interface constant.
 */
package com.quariza.provider.abaseShelf.interfac;

public interface Colors {
	int[] colors = {0xffD55400, 0xff2B3E51, 0xff00BD9C, 0xff227FBB, 0xff7F8C8D,
			0xffFFCC5C, 0xffD55400, 0xff1AAF5D, 0xffEA7500};
}
