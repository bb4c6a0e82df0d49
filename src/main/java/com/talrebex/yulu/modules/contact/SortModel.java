/*
 * A contact extended with the sort letter, match name, first letter and SortToken that the list
 * adapter reads per row.
 */
package com.talrebex.yulu.modules.contact;

public class SortModel extends Contact {
	public SortModel(String name, String number, String sortKey,
			String searchKey) {
		super(name, number, sortKey, searchKey);
	}

	public String sortLetters;			 // 显示拼音
	public String matchName;  			//匹配名字
	public String firstLetter;
	public SortToken sortToken = new SortToken();

}
