/*
 * Holds a name's simple spell, whole spell and Chinese characters. The constructor sets each to an
 * empty string, not null.
 */
package com.talrebex.yulu.modules.contact;

/**
 * 首字母分类实体
 */
public class SortToken {
	
	/**
	 * 简拼
	 */
	public String simpleSpell;
	
	/**
	 * 全拼
	 */
	public String wholeSpell;
	
	/**
	 * 汉字
	 */
	public String chName;
	
	public SortToken () {
		this.simpleSpell = "";
		this.wholeSpell = "";
		this.chName = "";
	}
}
