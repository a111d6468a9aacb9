package com.welrilio.wfx.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.welrilio.wfx.app.push.PushMessage;
import com.welrilio.wfx.core.MessageDatabase;
import com.welrilio.wfx.core.MessageRecord;
import com.welrilio.wfx.core.bean.MessageBean;
import com.welrilio.wfx.core.message.callback.MessageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
   private final Context context = RuntimeEnvironment.getApplication();

   private static MessageRecord record(String json) {
      return MessageRecord.parseList(json, new StringBuffer()).get(0);
   }

   private static String message(int id, String title) {
      return "{\"id\":" + id + ",\"type\":\"message\",\"data\":[{\"id\":\"" + id + "\",\"period\":\"p\",\"network\":\"wifi\","
            + "\"msg\":{\"title\":\"" + title + "\",\"content\":\"c" + id + "\",\"tail\":\"t\"}}]}";
   }

   @Test
   public void storedMessagesAreReadBackAndTheLastOneIsDeliveredOnce() {
      MessageDatabase db = MessageDatabase.getInstance(context);
      db.insert(record(message(1, "first")));
      db.insert(record(message(2, "second")));
      db.insert(record(message(2, "again")));
      db.updateStatus("message", 2, "read", 1);
      List<MessageBean> got = new ArrayList<>();
      MessageUtil.getMessageBean(context, context.getPackageName(), new MessageCallback() {
         public void onMessage(MessageBean bean) { got.add(bean); }
         public void onError(String message) { throw new AssertionError(message); }
      });
      assertEquals(1, got.size());
      MessageBean.MessageItem item = got.get(0).getItems().get(0);
      assertEquals("second", item.getPayload().getTitle());
      assertEquals("c2", item.getPayload().getBody());
      assertEquals(2, item.getId());
      assertEquals(1, got.get(0).getRecord().getRead());
   }

   @Test
   public void aMessageWithoutIdReportsTheErrorAndKeepsNoItems() {
      List<String> errors = new ArrayList<>();
      MessageBean bean = MessageUtil.parseMessage(new MessageCallback() {
         public void onMessage(MessageBean b) { }
         public void onError(String message) { errors.add(message); }
      }, record("{\"id\":3,\"type\":\"message\",\"data\":[{\"msg\":{\"title\":\"x\"}}]}"));
      assertEquals(1, errors.size());
      assertNull(bean.getItems());
      assertNull(MessageUtil.parseMessage(null, null));
   }

   @Test
   public void informationCentrePushesBecomeInformationItemsOthersTheBaseItem() {
      InformationCenterHelper helper = new InformationCenterHelper();
      MessageResult info = helper.buildResult(new PushMessage(record("{\"id\":4,\"type\":\"information_center\",\"extra\":\"{\\\"k\\\":1}\","
            + "\"data\":[{\"url\":\"http://u\",\"web\":1,\"wx\":2,\"targetActivity\":\"A\",\"msg\":{\"title\":\"T\",\"content\":\"C\"}}]}")));
      assertTrue(info instanceof InformationMessage);
      InformationMessage im = (InformationMessage) info;
      assertEquals("http://u", im.getUrl());
      assertEquals(2, im.getWx());
      assertEquals(1, im.getExtraData().optInt("k"));
      assertEquals("T", im.getTitle());
      MessageResult base = helper.buildResult(new PushMessage(record(message(5, "plain"))));
      assertEquals(MessageResult.class, base.getClass());
      assertEquals("plain", base.getTitle());
      MessageResult broken = helper.buildResult(new PushMessage(record("{\"id\":6,\"type\":\"information_center\",\"data\":\"[\"}")));
      assertEquals(MessageResult.class, broken.getClass());
      MessageResult noMsg = helper.buildResult(new PushMessage(record("{\"id\":8,\"type\":\"information_center\",\"data\":[{\"url\":\"http://v\"}]}")));
      assertEquals("http://v", ((InformationMessage) noMsg).getUrl());
   }

   @Test
   public void theMessageCentreListsStoredPushesAndRefreshesOnANewOne() {
      ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
      ViewGroup list = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
      list = (ViewGroup) list.getChildAt(0);
      assertEquals(0, list.getChildCount());
      MessageDatabase.getInstance(context).insert(record(message(7, "news")));
      context.sendBroadcast(new Intent(context.getPackageName() + ".hasNewPushMsg").setPackage(context.getPackageName()));
      Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
      assertEquals("news", ((TextView) list.getChildAt(0)).getText().toString());
      controller.destroy();
   }
}
