/*
 * Maps one account of table t_user with its login data, preferences and default font settings.
 * Four values (mobileNum, qqPwd, pwd, answer) are held only in the form EnDecodeUtils.enCrypto
 * returns when given User's class name as its second argument. Their setters encode, and their
 * getters decode on every call, with no cache. The user's notes come through a lazy foreign
 * collection, and NoteBook refers back to the user through its user_id column.
 */
package com.fendevel.diary.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.fendevel.diary.utils.EnDecodeUtils;

import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "t_user")
public class User extends BaseEntity {

	/**
	 * Holds encoded text, so a lookup by this column must pass the encoded form, because findOne
	 * compares stored values.
	 */
	@DatabaseField(columnName = "mobileNum")
	private String mobileNum;

	@DatabaseField(columnName = "qq")
	private String qq;

	@DatabaseField(columnName = "qqPwd")
	private String qqPwd;

	@DatabaseField(columnName = "pwd")
	private String pwd;

	/**
	 * pwdHint, question and the flags below are stored as given, without encoding.
	 */
	@DatabaseField(columnName = "pwdHint")
	private String pwdHint;

	@DatabaseField(columnName = "question")
	private String question;

	@DatabaseField(columnName = "answer")
	private String answer;

	/**
	 * Stored as epoch milliseconds under DATE_LONG; registerTime must be set before create,
	 * because the column forbids null.
	 */
	@DatabaseField(canBeNull = false, columnName = "registerTime", dataType = DataType.DATE_LONG)
	private Date registerTime;

	@DatabaseField(columnName = "lastLoginTime", dataType = DataType.DATE_LONG)
	private Date lastLoginTime;

	@DatabaseField(columnName = "appThemeName")
	private String appThemeName;

	/**
	 * These initial values apply to objects built in code; rows read from the database overwrite
	 * them with their stored flags.
	 */
	@DatabaseField(columnName = "isRememberPwd")
	private boolean isRememberPwd = false;

	@DatabaseField(columnName = "isShowPwdHint")
	private boolean isShowPwdHint = false;

	@DatabaseField(columnName = "isSlidePage")
	private boolean isSlidePage = false;

	@DatabaseField(columnName = "isAutoBackUp")
	private boolean isAutoBackUp = true;

	@DatabaseField(columnName = "isAutoLink")
	private boolean isAutoLink = true;

	@DatabaseField(columnName = "isDiaryLine")
	private boolean isDiaryLine = true;

	@DatabaseField(columnName = "isDiaryMood")
	private boolean isDiaryMood = true;

	@DatabaseField(columnName = "isDiaryWeather")
	private boolean isDiaryWeather = true;

	@DatabaseField(columnName = "defaultTitleFontColor")
	private String defaultTitleFontColor;

	/**
	 * These are primitive floats, so an unset size is 0 rather than null.
	 */
	@DatabaseField(columnName = "defaultTitleFontSize")
	private float defaultTitleFontSize;

	@DatabaseField(columnName = "defaultContentFontColor")
	private String defaultContentFontColor;

	@DatabaseField(columnName = "defaultContentFontSize")
	private float defaultContentFontSize;

	@DatabaseField(columnName = "listGroupPattern")
	private String listGroupPattern;

	/**
	 * Lazy: ORMLite gives back a collection that queries the NoteBook rows with this user's id
	 * when it is iterated, not when the User is loaded.
	 */
	@ForeignCollectionField(eager = false)
	private Collection<NoteBook> noteBooks;

	/**
	 * Decodes on each call; if deCrypto throws, the stored text is returned unchanged, and a null
	 * answer stays null without a decode.
	 */
	public String getAnswer() {
		String res = null;
		try {
			res = this.answer == null ? null : EnDecodeUtils.deCrypto(this.answer, User.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
			res = this.answer;
		}
		return res;
	}

	public String getAppThemeName() {
		return appThemeName;
	}

	public String getDefaultContentFontColor() {
		return defaultContentFontColor;
	}

	public float getDefaultContentFontSize() {
		return defaultContentFontSize;
	}

	public String getDefaultTitleFontColor() {
		return defaultTitleFontColor;
	}

	public float getDefaultTitleFontSize() {
		return defaultTitleFontSize;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public String getListGroupPattern() {
		return listGroupPattern;
	}

	/**
	 * Uses the same fallback as getAnswer: null stays null, and a failed decode yields the stored
	 * text.
	 */
	public String getMobileNum() {
		String res = null;
		try {
			res = this.mobileNum == null ? null : EnDecodeUtils.deCrypto(mobileNum, User.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
			res = mobileNum;
		}
		return res;
	}

	public Collection<NoteBook> getNoteBooks() {
		return noteBooks;
	}

	/**
	 * Decoded anew on each call, since there is no cache field like the ones in NoteBook.
	 */
	public String getPwd() {
		String res = null;
		try {
			res = this.pwd == null ? null : EnDecodeUtils.deCrypto(this.pwd, User.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
			res = this.pwd;
		}
		return res;
	}

	public String getPwdHint() {
		return pwdHint;
	}

	public String getQq() {
		return qq;
	}

	public String getQqPwd() {
		String res = null;
		try {
			res = this.qqPwd == null ? null : EnDecodeUtils.deCrypto(qqPwd, User.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
			res = qqPwd;
		}
		return res;
	}

	public String getQuestion() {
		return question;
	}

	public Date getRegisterTime() {
		return registerTime;
	}

	public boolean isAutoBackUp() {
		return isAutoBackUp;
	}

	public boolean isAutoLink() {
		return isAutoLink;
	}

	public boolean isDiaryLine() {
		return isDiaryLine;
	}

	public boolean isDiaryMood() {
		return isDiaryMood;
	}

	public boolean isDiaryWeather() {
		return isDiaryWeather;
	}

	/**
	 * Flag getters keep the is prefix and their setters drop it, so isRememberPwd pairs with
	 * setRememberPwd.
	 */
	public boolean isRememberPwd() {
		return isRememberPwd;
	}

	public boolean isShowPwdHint() {
		return isShowPwdHint;
	}

	public boolean isSlidePage() {
		return isSlidePage;
	}

	/**
	 * Encodes before storing; if enCrypto throws, the old answer stays. Unlike the NoteBook
	 * setters, there is no cache to reset.
	 */
	public void setAnswer(String answer) {
		try {
			this.answer = EnDecodeUtils.enCrypto(answer, User.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAppThemeName(String appThemeName) {
		this.appThemeName = appThemeName;
	}

	public void setAutoBackUp(boolean isAutoBackUp) {
		this.isAutoBackUp = isAutoBackUp;
	}

	public void setAutoLink(boolean isAutoLink) {
		this.isAutoLink = isAutoLink;
	}

	public void setDefaultContentFontColor(String defaultContentFontColor) {
		this.defaultContentFontColor = defaultContentFontColor;
	}

	public void setDefaultContentFontSize(float defaultContentFontSize) {
		this.defaultContentFontSize = defaultContentFontSize;
	}

	public void setDefaultTitleFontColor(String defaultTitleFontColor) {
		this.defaultTitleFontColor = defaultTitleFontColor;
	}

	public void setDefaultTitleFontSize(float defaultTitleFontSize) {
		this.defaultTitleFontSize = defaultTitleFontSize;
	}

	public void setDiaryLine(boolean isDiaryLine) {
		this.isDiaryLine = isDiaryLine;
	}

	public void setDiaryMood(boolean isDiaryMood) {
		this.isDiaryMood = isDiaryMood;
	}

	public void setDiaryWeather(boolean isDiaryWeather) {
		this.isDiaryWeather = isDiaryWeather;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setListGroupPattern(String listGroupPattern) {
		this.listGroupPattern = listGroupPattern;
	}

	/**
	 * Follows the same encode-or-keep rule as setAnswer.
	 */
	public void setMobileNum(String mobileNum) {
		try {
			this.mobileNum = EnDecodeUtils.enCrypto(mobileNum, User.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces only the collection reference; this call does not insert or remove any rows.
	 */
	public void setNoteBooks(Collection<NoteBook> noteBooks) {
		this.noteBooks = noteBooks;
	}

	/**
	 * Stores the encoded password; a later getPwd returns the decoded form.
	 */
	public void setPwd(String pwd) {
		try {
			this.pwd = EnDecodeUtils.enCrypto(pwd, User.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPwdHint(String pwdHint) {
		this.pwdHint = pwdHint;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setQqPwd(String qqPwd) {
		try {
			this.qqPwd = EnDecodeUtils.enCrypto(qqPwd, User.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setRegisterTime(Date registerTime) {
		this.registerTime = registerTime;
	}

	public void setRememberPwd(boolean isRememberPwd) {
		this.isRememberPwd = isRememberPwd;
	}

	public void setShowPwdHint(boolean isShowPwdHint) {
		this.isShowPwdHint = isShowPwdHint;
	}

	public void setSlidePage(boolean isSlidePage) {
		this.isSlidePage = isSlidePage;
	}
}
