/*
 * Sorts a list of name-value pairs in place, ascending by name and then by value, with a heap sort
 * that reaches the list only through get and set. sort builds a max-heap with siftDown from the
 * last parent down to index 0. It then keeps swapping the largest pair to the end and re-sifting
 * the shrinking prefix, so a list of 0 or 1 pairs is left untouched.
 */
package com.weldebex.android.hzcore.ams;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sorts request parameters in place by heap sort, by name and then by value, the order the
 * signature base string is built in.
 */
public class AMSNvpsHeapSorter {

	public static void sort(List<NameValuePair> nvps) {
		int size = nvps.size();
		// Index size / 2 - 1 is the last node with a child; for 7 pairs that is 3, and sifting 3,
		// 2, 1, 0 in that order makes every subtree a heap before its parent is sifted.
		for (int i = size / 2 - 1; i >= 0; i--) {
			siftDown(nvps, i, size);
		}
		// Each pass moves the current maximum to index end and sifts only the first end items, so
		// the tail from end onward stays sorted.
		for (int end = size - 1; end > 0; end--) {
			swap(nvps, 0, end);
			siftDown(nvps, 0, end);
		}
	}

	private static void siftDown(List<NameValuePair> nvps, int root, int size) {
		while (root * 2 + 1 < size) {
			int child = root * 2 + 1;
			// The larger of the two children is picked, so a parent that moves down is replaced by
			// a value no smaller than its other child.
			if (child + 1 < size && compare(nvps.get(child + 1), nvps.get(child)) > 0) {
				child++;
			}
			// Stopping at equality, not only at greater, avoids needless swaps of equal pairs; the
			// sort is not stable in any case.
			if (compare(nvps.get(root), nvps.get(child)) >= 0) {
				return;
			}
			swap(nvps, root, child);
			root = child;
		}
	}

	private static int compare(NameValuePair a, NameValuePair b) {
		int byName = a.getName().compareTo(b.getName());
		if (byName != 0) {
			return byName;
		}
		// A null value compares like an empty string, so it sorts before any non-empty value under
		// the same name.
		String va = a.getValue() == null ? "" : a.getValue();
		String vb = b.getValue() == null ? "" : b.getValue();
		return va.compareTo(vb);
	}

	private static void swap(List<NameValuePair> nvps, int i, int j) {
		NameValuePair tmp = nvps.get(i);
		nvps.set(i, nvps.get(j));
		nvps.set(j, tmp);
	}
}
