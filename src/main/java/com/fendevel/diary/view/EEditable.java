/*
 * Lets a view switch between editable and read-only modes.
 */
package com.fendevel.diary.view;

public interface EEditable {

	boolean isEditable();

	void setEditable(boolean canEdit);
}
