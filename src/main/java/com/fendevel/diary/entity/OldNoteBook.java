/*
 * Maps rows of table note_books, whose column names start with an underscore. Unlike NoteBook, it
 * stores mood and weather as int, keeps the note time as text, and reads and writes the name and
 * text through plain getters and setters with no encoding step.
 */
package com.fendevel.diary.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "note_books")
public class OldNoteBook {
	
	/**
	 * Generated by the database; a new object holds 0 until ORMLite sets the id on create.
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "_note_mood")
	private int noteMood;
	
	@DatabaseField(columnName = "_note_weather")
	private int noteWeather;
	
	/**
	 * Queries through findOne or findList must use the column name _note_time, not the field name
	 * notTime.
	 */
	@DatabaseField(columnName = "_note_time")
	private String notTime;
	
	@DatabaseField(columnName = "_note_bg")
	private String noteBg;
	
	@DatabaseField(columnName = "_font_style")
	private String fontStyle;
	
	@DatabaseField(columnName = "_note_name")
	private String noteName;
	
	@DatabaseField(columnName = "_note_text")
	private String noteText;

	public String getFontStyle() {
		return fontStyle;
	}

	public int getId() {
		return id;
	}

	public String getNotTime() {
		return notTime;
	}

	public String getNoteBg() {
		return noteBg;
	}

	public int getNoteMood() {
		return noteMood;
	}

	public String getNoteName() {
		return noteName;
	}

	public String getNoteText() {
		return noteText;
	}

	public int getNoteWeather() {
		return noteWeather;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNotTime(String notTime) {
		this.notTime = notTime;
	}

	public void setNoteBg(String noteBg) {
		this.noteBg = noteBg;
	}

	public void setNoteMood(int noteMood) {
		this.noteMood = noteMood;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public void setNoteText(String noteText) {
		this.noteText = noteText;
	}

	public void setNoteWeather(int noteWeather) {
		this.noteWeather = noteWeather;
	}
}
