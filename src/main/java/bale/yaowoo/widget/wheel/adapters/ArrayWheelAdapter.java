package bale.yaowoo.widget.wheel.adapters;

import android.content.Context;

/**
 * The items of a WheelView, taken from an array and shown as their toString().
 */
public class ArrayWheelAdapter<T> {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
