package com.welrilio.wfx.assistant;

import static com.welrilio.wfx.assistant.AssistantTestSupport.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.galtenor.kxqp.util.CommonData;
import com.welrilio.wfx.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LazySignUtilTest {

    @Test
    public void paramsCarryAppAndUserFieldsWithMaskedPhoneAndExtras() throws Exception {
        DialogsActivity activity = Robolectric.buildActivity(DialogsActivity.class).setup().get();
        activity.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit()
                .putInt("USER_ID", 42).putString(CommonData.USER_PHONENUMBER, "13812345678")
                .putInt(CommonData.USER_SEX, 1).commit();
        JSONObject json = new JSONObject(LazySignUtil.getDefaultParam(activity));
        assertEquals(activity.getPackageName(), json.getString("pkg"));
        assertEquals("42", json.getString("userId"));
        assertEquals("138****5678", json.getString("nickName"));
        assertEquals("1", json.getString("sex"));
        assertTrue(json.has("vercode") && json.has("chid") && json.has("os_ver"));

        activity.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit()
                .remove(CommonData.USER_PHONENUMBER).putString("USER_NAME", "13900001111").commit();
        json = new JSONObject(LazySignUtil.getParam(activity, Collections.singletonMap("pkg", "token")));
        assertEquals("139****1111", json.getString("nickName"));
        assertEquals("token", json.getString("pkg"));
        assertEquals("", LazySignUtil.getParam(null, null));
    }

    @Test
    public void linkedPickerFollowsTheOuterWheelAndConfirmsBoth() throws Exception {
        DialogsActivity activity = Robolectric.buildActivity(DialogsActivity.class).setup().get();
        assertEquals(7, new JSONArray(LazySignUtil.readAreaJobJson(activity)).length());
        Map<WheelView.WheelItem, List<WheelView.WheelItem>> areas = activity.readAreaJobs();
        WheelView.WheelItem[][] result = new WheelView.WheelItem[1][];
        LazySignUtil.showLinkedWheelDialog(activity, areas, new PickerCallback() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog, WheelView.WheelItem[] items) {
                result[0] = items;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView outer = dialog.findViewById(R.id.outer_wheel);
        WheelView inner = dialog.findViewById(R.id.inner_wheel);
        assertEquals("程序员", inner.getSeletedItem().name);
        // A user's scroll ends in NumberPicker's setValueInternal(value, notify = true).
        java.lang.reflect.Method scroll = android.widget.NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        scroll.setAccessible(true);
        scroll.invoke(outer, 2, true);
        inner.setValue(1);
        dialog.findViewById(R.id.tv_accomplish).performClick();
        assertEquals("医疗", result[0][0].name);
        assertEquals("护士", result[0][1].name);
        assertEquals("取消", ((android.widget.TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
