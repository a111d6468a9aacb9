/*
 * Reports each click along with whether it came too soon after the previous one, keeping the last
 * two click times in a two-slot array.
 */
package com.welrilio.wfx.assistant;

import android.view.View;

public abstract class DebouncedClickListener implements ViewClickListener {
    private int intervalMillis = 500;

    @Override
    public void onClick(View v) {
        this.onDebouncedClick(v, this.isRapidClick());
    }

    public void onDebouncedClick(View v, boolean isRapid) {
    }

    public long[] clickTimes = new long[2];

    private boolean isRapidClick() {
        // 将数组的0位移出,其余各位左移一位,并把时间添加到最后一位
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();
        // 第一个元素的时间
        if (clickTimes[0] >= System.currentTimeMillis() - intervalMillis) {
            /** 点击速度过快 **/
            clickTimes[0] = 0;/** 重新计算 **/
            return true;
        }
        return false;
    }
}
