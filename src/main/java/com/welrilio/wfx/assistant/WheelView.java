/*
 * A NumberPicker that shows item names instead of numbers, the picker value being the index into
 * the item list; setItems rebuilds the range and labels, and both the listener and getSeletedItem
 * map that index back to an item.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A scrolling wheel of items, one of them selected. */
public class WheelView extends NumberPicker {
    public static class WheelItem {
        public final String id;
        public final String name;

        public WheelItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            // Equal when both id and name match, nulls included; hashCode uses the same two
            // fields.
            return o instanceof WheelItem && Objects.equals(id, ((WheelItem) o).id)
                    && Objects.equals(name, ((WheelItem) o).name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Told each time the selection changes. */
    public interface OnWheelViewListener {
        void onSelected(int index, WheelItem item);
    }

    private final List<WheelItem> items = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocks focus on the picker's inner text field so tapping it does not open the keyboard
        // for editing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Replaces the items and selects the first; null or empty leaves the wheel empty. */
    public void setItems(List<WheelItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // At least one slot: with three items the range is 0..2, and with none it is a single
        // blank row while getSeletedItem still reports null.
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).name;
        }
        // Dropping the old labels first keeps the picker from indexing a shorter previous array
        // while the new range is set.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        setValue(0);
        // Set last because changing the range makes NumberPicker recompute wrapping on its own.
        setWrapSelectorWheel(false);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        // The value already equals newVal here, so the item passed matches the index; a null
        // listener removes the callback.
        setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onSelected(newVal, getSeletedItem()));
    }

    /** The selected item, null on an empty wheel. */
    public WheelItem getSeletedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }
}
