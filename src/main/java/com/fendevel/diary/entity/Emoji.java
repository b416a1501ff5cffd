/*
 * Maps one row of table t_emoji: a generated id, five unique indexed text columns (filename,
 * unicode, utf8, utf16, sbunicode) and an unconstrained type column, all read and written through
 * plain getters and setters.
 */
package com.fendevel.diary.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "t_emoji")
public class Emoji implements Serializable {
	
	/**
	 * Values for the type column; EmojiDao.findListByType matches them exactly, so a stored value
	 * that differs in case or spelling is not returned.
	 */
	public static final String TYPE_FLOWER = "flowers";
	public static final String TYPE_SMILE = "smiles";
	public static final String TYPE_BELL = "bells";
	public static final String TYPE_CAR = "cars";
	public static final String TYPE_NUMBER = "numbers";
	
	/**
	 * Stays null on a new object until ORMLite sets it from the database on create.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private Long id;
	
	/**
	 * unique adds a database constraint, so inserting a second Emoji with an equal filename fails;
	 * the four columns below follow the same rule.
	 */
	@DatabaseField(columnName = "filename", unique = true, index = true)
	private String filename;
	
	@DatabaseField(columnName = "unicode", unique = true, index = true)
	private String unicode;
	
	@DatabaseField(columnName = "utf8", unique = true, index = true)
	private String utf8;
	
	@DatabaseField(columnName = "utf16", unique = true, index = true)
	private String utf16;
	
	@DatabaseField(columnName = "sbunicode", unique = true, index = true)
	private String sbunicode;
	
	@DatabaseField(columnName = "type")
	private String type;

	public String getFilename() {
		return filename;
	}

	public Long getId() {
		return id;
	}

	public String getSbunicode() {
		return sbunicode;
	}

	public String getType() {
		return type;
	}

	public String getUnicode() {
		return unicode;
	}

	public String getUtf16() {
		return utf16;
	}

	public String getUtf8() {
		return utf8;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setSbunicode(String sbunicode) {
		this.sbunicode = sbunicode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnicode(String unicode) {
		this.unicode = unicode;
	}

	public void setUtf16(String utf16) {
		this.utf16 = utf16;
	}

	public void setUtf8(String utf8) {
		this.utf8 = utf8;
	}
}
