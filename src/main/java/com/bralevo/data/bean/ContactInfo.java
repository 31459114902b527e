package com.bralevo.data.bean;

import java.util.List;

/**
 * A contact of the phone book (T9Service) or of the backend's contact list: name, number,
 * pinyin for sorting and searching, and the section letter of the contact list.
 */
public class ContactInfo {
    public String name;
    public String phone;
    public String number;
    public String formattedNumber;
    public String sortLetters;
    public String pinyin;
    /**
     * What T9Adapter matches the keypad against: space-separated words, whose first letters give
     * the initials match.
     */
    public String allpinyin;
    public List<String> hotcall;
    /**
     * Default to 0 when not filled.
     */
    public int iscollect;
    public int status;
}
