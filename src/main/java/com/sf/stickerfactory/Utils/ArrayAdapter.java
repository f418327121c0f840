/*
 * Keeps an adapter's items in its own ArrayList and offers list-style edits on it. Each method
 * that changes mItems then calls notifyDataSetChanged, so attached views redraw. getItem, indexOf
 * and getCount only read. Both constructors start from a new list, and the second one copies the
 * given items into it, so later changes to the caller's list do not show here.
 */
package com.sf.stickerfactory.Utils;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The addition of ArrayList in the original BaseAdapter to achieve
 * array processing internally
 *
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
	protected Context mmContext;
	/**
	 * Each constructor creates this list. getCount still treats a null list as zero items.
	 */
	protected ArrayList<T> mItems;

	public ArrayAdapter(Context context) {
		mmContext = context;
		mItems = new ArrayList<T>();
	}

	public ArrayAdapter(Context context, ArrayList<T> items) {
		mmContext = context;
		mItems = new ArrayList<T>();
		if (items != null)
			mItems.addAll(items);
	}

	@Override
	public int getCount() {
		return ((mItems == null) ? 0 : mItems.size());
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so a row's id changes when rows are inserted or removed before
		// it.
		return position;
	}

	@Override
	public T getItem(int position) {
		// Returns null when position is negative or at or past the end.
		if (mItems.size() > position && position >= 0)
			return mItems.get(position);
		else
			return null;
	}

	public void add(T object) {
		mItems.add(object);
		notifyDataSetChanged();
	}

	public void add(int position, T object) {
		mItems.add(position, object);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> collection) {
		mItems.addAll(collection);
		notifyDataSetChanged();
	}

	public void addAll(T... items) {
		Collections.addAll(mItems, items);
		notifyDataSetChanged();
	}

	public void addAll(int position, Collection<? extends T> collection) {
		mItems.addAll(position, collection);
		notifyDataSetChanged();
	}

	public void addAll(int position, T... items) {
		// Inserts the items one at a time from position, so they keep their order. For example,
		// position 2 with (a, b) puts a at 2 and b at 3. A position past the current size throws
		// on the first insert, before any item is added.
		for (int i = position; i < items.length + position; i++) {
			mItems.add(i, items[i - position]);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		mItems = new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void set(int location, T object) {
		mItems.set(location, object);
		notifyDataSetChanged();
	}

	public void remove(T object) {
		mItems.remove(object);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mItems.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Removes from the highest index down, so one removal does not shift the indexes still to
	 * come. For example, {1, 3} removes 3 first and then 1. A repeated index removes two different
	 * items.
	 */
	public void removePositions(Collection<Integer> indexes) {
		ArrayList<Integer> list = new ArrayList<Integer>(indexes);
		Collections.sort(list);
		Collections.reverse(list);
		for (int position : list) {
			// Unboxing to int makes this the remove-by-index call, not remove(Object).
			mItems.remove(position);
		}
		notifyDataSetChanged();
	}

	public void removeAll(Collection<T> collection) {
		mItems.removeAll(collection);
		notifyDataSetChanged();
	}

	public void retainAll(Collection<T> collection) {
		mItems.retainAll(collection);
		notifyDataSetChanged();
	}

	public int indexOf(T object) {
		return mItems.indexOf(object);
	}

	public String getString(int resId) {
		// Reads a string resource through the context given at construction.
		return mmContext.getString(resId);
	}
}
