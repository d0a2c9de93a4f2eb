/*
 * Counts how many keywords start with each sort-key character and serves those counts as a
 * SectionIndexer over a list sorted in sort-key order. caculate rebuilds the counts and must run
 * again when the list changes. Empty keywords and those starting outside the sort key are counted
 * under the other key.
 */
package com.welrara.view.indexlist;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * @Description:快速排序索引生成
 */
public class PinYinIndexer implements SectionIndexer {
    public static final char OTHER_SORT_KEY = '_';
    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private SparseIntArray mAlphaMap;
    private List<String> mSortKeyWords;
    private char[] mSortKeys;
    private String mSortKey;
    private char mLastKey;

    public PinYinIndexer(List<String> mKeyWords) {
        this(mKeyWords, ALPHABET);
    }

    public PinYinIndexer(List<String> mKeyWords, String sortKey) {
        this(mKeyWords, sortKey, OTHER_SORT_KEY);
    }

    public PinYinIndexer(List<String> mKeyWords, String sortKey, char otherSortKey) {
        this.mSortKeyWords = mKeyWords;
        this.mSortKey = sortKey;
        this.mSortKeys = sortKey.toCharArray();
        this.mLastKey = otherSortKey;
        caculate();
    }

    public void caculate() {
        // Keys are char codes in a SparseIntArray, which keeps them in ascending order.
        mAlphaMap = new SparseIntArray();
        for (String keyword : mSortKeyWords) {
            char key = mLastKey;
            if (!TextUtils.isEmpty(keyword)) {
                key = keyword.charAt(0);
            }
            if (mSortKey.indexOf(key) == -1) {
                key = mLastKey;
            }
            int count = mAlphaMap.get(key, 0);
            mAlphaMap.put(key, count + 1);
        }
    }

    public void caculate(List<String> mKeyWords) {
        mSortKeyWords = mKeyWords;
        caculate();
    }

    /**
     * 是否包含某个字符
     */
    public boolean containChar(char c) {
        // Absent keys read as 0, so true means at least one keyword was counted under c.
        return mAlphaMap.get(c) != 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int pos = 0;
        for (int i = 0; i < sectionIndex; i++) {
            // Sums the counts of earlier keys: A=2, B=0, C=3 puts section 2 ('C') at position 2.
            // Passing mSortKeys.length gives the total of all keyed words.
            pos += mAlphaMap.get(mSortKeys[i], 0);
        }
        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position >= mSortKeyWords.size()) {
            // Positions past the list, empty keywords and unmatched first characters all map to
            // mSortKeys.length, one past the last real section.
            return mSortKeys.length;
        } else {
            String kw = mSortKeyWords.get(position);
            if (TextUtils.isEmpty(kw) || kw.length() == 0) {
                return mSortKeys.length;
            }
            char ch = kw.charAt(0);
            for (int i = 0; i < mSortKeys.length; i++) {
                if (ch == mSortKeys[i]) {
                    return i;
                }
            }
        }
        return mSortKeys.length;
    }

    @Override
    public Object[] getSections() {
        int size = mAlphaMap.size();
        String[] sections = new String[size];
        for (int i = 0; i < size; i++) {
            // Sections follow char-code order, so '_' (95) comes after 'Z' (90), and only keys
            // with at least one word appear.
            sections[i] = Character.toString((char) mAlphaMap.keyAt(i));
        }
        return sections;
    }

}
