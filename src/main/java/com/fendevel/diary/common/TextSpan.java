/*
 * Value object for one inline markup tag in note text, holding its kind, value, full tag text,
 * position range and the Spannable it came from. Tags are written with the TAG_* format strings
 * and found with the PAT_* patterns, which capture the value. PAT_TEXT captures both kind and
 * value for any tag.
 */
package com.fendevel.diary.common;

import android.text.Spannable;

import java.io.Serializable;
import java.util.regex.Pattern;

public class TextSpan implements Serializable {
    public static final String NAME_AUDIO = "audio";
    public static final String NAME_EMOJI = "emoji";
    public static final String NAME_IMAGE = "image";
    public static final String NAME_VIDEO = "video";
    /**
     * Each PAT_* is the regex form of the matching TAG_*: String.format(TAG_IMAGE, "a.jpg") gives
     * "[s image=a.jpg]", which PAT_IMAGE matches with group 1 "a.jpg".
     */
    public static final String PAT_AUDIO = "\\[s audio=(.+?)\\]";
    public static final String PAT_EMOJI = "\\[s emoji=(.+?)\\]";
    public static final String PAT_IMAGE = "\\[s image=(.+?)\\]";
    /**
     * The lazy groups stop at the first "=" and at the next "]", so in "[s image=a][s audio=b]"
     * the first match is name "image" with value "a", not one long span; a value containing "]" is
     * cut there.
     */
    public static final String PAT_TEXT = "\\[s (.+?)=(.+?)\\]";
    public static final String PAT_VIDEO = "\\[s video=(.+?)\\]";

    public static final String TAG_AUDIO = "[s audio=%s]";
    public static final String TAG_EMOJI = "[s emoji=%s]";
    public static final String TAG_IMAGE = "[s image=%s]";
    public static final String TAG_VIDEO = "[s video=%s]";
    public static Pattern PAT_TEXT_P = Pattern.compile(PAT_TEXT);
    /**
     * Filled in by the caller; no ordering between startIndex and endIndex is enforced here.
     */
    private int endIndex;

    // span的完整的标签内容 例如 [s image=http://xx.example/xx.jpg]
    private String spanTag;
    private Spannable spannable;

    private int startIndex;
    private String value;
    private String name;

    /**
     * Leaves every field at its default, to be filled in through the setters.
     */
    public TextSpan() {
    }

    public TextSpan(String name, String value, String spanTag, int startIndex,
            int endIndex, Spannable spannable) {
        super();
        this.name = name;
        this.value = value;
        this.spanTag = spanTag;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.spannable = spannable;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public String getName() {
        return name;
    }

    public String getSpanTag() {
        return spanTag;
    }

    public Spannable getSpannable() {
        return spannable;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getValue() {
        return value;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpanTag(String spanTag) {
        this.spanTag = spanTag;
    }

    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
