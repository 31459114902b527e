package com.bralevo.activity.contact;

/**
 * The contact order of these screens: {@link com.bralevo.newcontact.PinyinComparator}.
 */
public class PinyinComparator extends com.bralevo.newcontact.PinyinComparator {
}
