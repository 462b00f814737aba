/*
 * Wraps an ArrayList of Integer so it can travel in a Parcel. writeToParcel writes the inner list,
 * and CREATOR reads it back into a new instance in the same order. Size, lookup, add, remove,
 * clear and iteration pass through to the inner list. The bulk methods return false without
 * changing it, and set, listIterator, subList and toArray return null.
 */
package com.syrorel.generic.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ParcelableArrayList implements Parcelable, List<Integer>{

	 /**
	  * Package-private backing list; CREATOR fills it directly when rebuilding from a Parcel.
	  */
	 ArrayList<Integer> lst  = new ArrayList<Integer>();

	public static final Parcelable.Creator<ParcelableArrayList> CREATOR = new Parcelable.Creator<ParcelableArrayList>() {
		public ParcelableArrayList createFromParcel(Parcel source) {
			ParcelableArrayList list = new ParcelableArrayList();
			source.readList(list.lst, Integer.class.getClassLoader());
			return list;
		}

		public ParcelableArrayList[] newArray(int size) {
			return new ParcelableArrayList[size];
		}
	};
	
	public boolean add(Integer object) {
		lst.add(object);
		return true;
	}

	public void add(int location, Integer object) {
		lst.add(location, object);
		
	}

	public boolean addAll(Collection<? extends Integer> collection) {
		return false;
	}

	public boolean addAll(int location,
			Collection<? extends Integer> collection) {
		return false;
	}

	public void clear() {
		lst.clear();
	}

	public boolean contains(Object object) {
		return lst.contains(object);
	}

	public boolean containsAll(Collection<?> collection) {
		return false;
	}

	public Integer get(int location) {
		return lst.get(location);
	}

	public int indexOf(Object object) {
		return lst.indexOf(object);
	}

	public boolean isEmpty() {
		return lst.isEmpty();
	}

	public Iterator<Integer> iterator() {
		return lst.iterator();
	}

	public int lastIndexOf(Object object) {
		return lst.lastIndexOf(object);
	}

	public ListIterator<Integer> listIterator() {
		return null;
	}

	public ListIterator<Integer> listIterator(int location) {
		return null;
	}

	/**
	 * remove(int) drops by position while remove(Object) drops by value: for [5, 7], remove(0)
	 * returns 5, and remove(Integer.valueOf(7)) removes the 7 and returns true.
	 */
	public Integer remove(int location) {
		return lst.remove(location);
	}

	public boolean remove(Object object) {
		return lst.remove(object);
	}

	public boolean removeAll(Collection<?> collection) {
		return false;
	}

	public boolean retainAll(Collection<?> collection) {
		return false;
	}

	/**
	 * Returns null and leaves the element at that position unchanged.
	 */
	public Integer set(int location, Integer object) {
		return null;
	}

	public int size() {
		return lst.size();
	}

	public List<Integer> subList(int start, int end) {
		return null;
	}

	public Object[] toArray() {
		return null;
	}

	public <T> T[] toArray(T[] array) {
		return null;
	}

	/**
	 * Returns 0 because the content holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(lst);
	}

}
