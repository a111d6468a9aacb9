package com.welrilio.wfx.assistant;

import java.util.List;
import java.util.Map;

/** Outer wheel of a linked pair: each selection fills the inner wheel with its children. */
class LinkedWheelListener implements WheelView.OnWheelViewListener {
    private final WheelView inner;
    private final Map<WheelView.WheelItem, List<WheelView.WheelItem>> items;

    LinkedWheelListener(WheelView inner, Map<WheelView.WheelItem, List<WheelView.WheelItem>> items) {
        this.inner = inner;
        this.items = items;
    }

    @Override
    public void onSelected(int index, WheelView.WheelItem item) {
        inner.setItems(items.get(item));
    }
}
