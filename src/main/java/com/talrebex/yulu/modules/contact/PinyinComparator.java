package com.talrebex.yulu.modules.contact;

import java.util.Comparator;

/**
 * Orders contacts by section letter, "#" last, and within a section by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.sortLetters);
		boolean other2 = "#".equals(o2.sortLetters);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int result = o1.sortLetters.compareTo(o2.sortLetters);
		if (result == 0) {
			result = PinYin.getPinYins(o1.name).compareTo(PinYin.getPinYins(o2.name));
		}
		return result;
	}
}
