package com.fendevel.diary.entity;

import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

/**
 * The String primary key of the saved entities. ORMLite cannot generate a String id, so each new
 * object gets a random UUID here; a row loaded from the database overwrites it with its own.
 */
public class BaseEntity {

	@DatabaseField(id = true, columnName = "id")
	private String id = UUID.randomUUID().toString();

	public String getId() {
		return id;
	}
}
