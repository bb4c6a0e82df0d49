package com.talrebex.yulu.modules.contact;

/**
 * Chinese character to pinyin parser. A single shared instance; the conversions themselves are the
 * static helpers of {@link PinYin}.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
