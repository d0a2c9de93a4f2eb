/*
 * Holds a struct's child fields in an array kept sorted by ascending tag, found or placed by
 * binary search with a comparator on tag difference and a zero field of the wanted tag as the key.
 */
package com.qq.taf.jce.dynamic;

import java.util.Arrays;
import java.util.Comparator;

public class StructField extends JceField {
	private static final Comparator<JceField> tagComp = new Comparator() {
		public int compareByTag(JceField field, JceField other) {
			return field.getTag() - other.getTag();
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareByTag((JceField) o1, (JceField) o2);
		}
	};

	StructField(JceField[] f, int tag) {
		super(tag);
		data = f;
	}

	public JceField[] get() {
		return data;
	}

	private JceField[] data;

	public JceField getFieldByTag(int tag) {
		int i = Arrays.binarySearch(data, JceField.createZero(tag), tagComp);
		if (i >= 0) {
			return data[i];
		}
		return null;
	}

	public boolean setByTag(int tag, JceField field) {
		// A miss returns -(insertion point)-1; e.g. tags [1,3,5] and tag 4 give -3, so idx is 2
		// and the array becomes [1,3,4,5]. Returns true on replace, false on insert.
		int i = Arrays.binarySearch(data, JceField.createZero(tag), tagComp);
		if (i >= 0) {
			data[i] = field;
			return true;
		} else {
			int idx = -i - 1;
			JceField[] target = new JceField[data.length + 1];
			for (int j = 0; j < idx; j++) {
				target[j] = data[j];
			}
			target[idx] = field;
			for (int j = idx; j < data.length; j++) {
				target[j + 1] = data[j];
			}
			data = target;
			return false;
		}
	}
}
