package com.melrirel.hoteldroid.widget;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayListWheelAdapter<T> implements WheelAdapter {
	
	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;

    // items
    private ArrayList<String> items;
    // length
    private int length;

    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayListWheelAdapter(ArrayList<String> items, int length) {
        // The list is held by reference, so later changes to it show in getItemsCount and getItem.
        this.items = items;
        this.length = length;
    }
    
    /**
     * Constructor
     * @param items the items
     */
    public ArrayListWheelAdapter(ArrayList<String> items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
	public String getItem(int index) {
        // An out-of-range index returns null rather than throwing. A null element still throws
        // NullPointerException.
        if (index >= 0 && index < items.size()) {
            return items.get(index).toString();
        }
        return null;
    }

    @Override
	public int getItemsCount() {
        return items.size();
    }

    @Override
	public int getMaximumLength() {
        return length;
    }
}
