package com.talrebex.yulu.modules.contact;

/**
 * A phone contact as read from the Contacts provider: display name, number, the provider's sort
 * key and the key of the current search (null when the list is not filtered).
 */
public class Contact {

	public String name;
	public String number;
	/**
	 * Number without blanks and dashes, compared with the dash-stripped search text.
	 */
	public String simpleNumber;
	/**
	 * Never null: the name search lower-cases it.
	 */
	public String sortKey;
	public String searchKey;

	public Contact(String name, String number, String sortKey, String searchKey) {
		this.name = name;
		this.number = number;
		this.simpleNumber = number == null ? "" : number.replaceAll("\\-|\\s", "");
		this.sortKey = sortKey == null ? "" : sortKey;
		this.searchKey = searchKey;
	}
}
