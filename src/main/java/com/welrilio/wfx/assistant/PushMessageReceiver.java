/*
 * Handles push broadcast actions on top of BasePushReceiver: a notification click, a message
 * arrival, and a throttled report of push info. parsePushItem parses the incoming message JSON,
 * stores the first record in MessageDatabase and announces it. A click then marks that record
 * shown and read, sends a click event, and passes the record to handleManufacturePushInfo, which
 * maps its type to an Intent and starts it. Update pushes go through checkAndInstallUpdate, which
 * reuses or downloads an APK named after its MD5 and hands it to installApk. The context used
 * throughout is inherited from the superclass.
 */
package com.welrilio.wfx.assistant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.example.bytedancebi.BiEvent;
import com.galtenor.kxqp.push.bean.PushBean;
import com.galtenor.kxqp.ui.MainActivity;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.ResourceUtil;
import com.welrilio.wfx.R;
import com.welrilio.wfx.shortcut.pay.NewPayVipActivity;
import com.welrilio.wfx.core.EventTracker;
import com.welrilio.wfx.core.FileHelper;
import com.welrilio.wfx.core.MessageDatabase;
import com.welrilio.wfx.core.MessageRecord;
import com.welrilio.wfx.core.PushReporter;
import com.welrilio.wfx.core.bean.ActionBean;
import com.welrilio.wfx.core.bean.ActivityBean;
import com.welrilio.wfx.core.bean.DeepLinkBean;
import com.welrilio.wfx.core.bean.LinkBean;
import com.welrilio.wfx.core.bean.MessageBean;
import com.welrilio.wfx.core.bean.UpdateBean;
import com.welrilio.wfx.core.util.AppStateUtil;
import com.welrilio.wfx.core.util.NetworkUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * push消息处理
 */
public class PushMessageReceiver extends BasePushReceiver {

    /**
     * Always returns false, whether or not an action matched. When the superclass handles the
     * action, nothing more is done here. Action names are the app's package name plus a fixed
     * suffix, so they differ per build package.
     */
    @Override
    public boolean handleAction(Intent intent, String action) {
        Log.d("PushInfoUser", "handle: action = " + action);
        if (super.handleAction(intent, action)) {
            return false;
        }
        if (TextUtils.equals(context.getPackageName() + ".action.resolve_push_message", action)) {

            // pushItem is null for empty or unparseable JSON. In that case the bookkeeping below
            // is skipped, but handleManufacturePushInfo is still called.
            MessageRecord pushItem = parsePushItem(intent.getStringExtra("messageJson"));
            if (pushItem != null) {
                // 更新展示状态
                MessageDatabase.getInstance(context).updateStatus(pushItem.getType(), pushItem.getId(), "show", 1);
                // 更新点击状态
                MessageDatabase.getInstance(context).updateStatus(pushItem.getType(), pushItem.getId(), "read", 1);

                // 上报行为
                SpHelper.putInt(context, "push_config", "pushId_" + pushItem.getId(), 1);
                // msgBean may be null; title and description are then sent as empty strings.
                MsgBean msgBean = PushParser.parseMsg(pushItem);
                BiEvent.create()
                        .put("da_push_position", "notification_bar")
                        .put("da_push_type", pushItem.getType())
                        .put("da_push_id", pushItem.getId())
                        .put("da_push_title", msgBean != null ? msgBean.getTitle() : "")
                        .put("da_push_description", msgBean != null ? msgBean.getDescription() : "")
                        .put("da_push_source", "source_platform")
                        .send("da_click_notification");
            }

            // A false result (null item, unknown type, nothing to open, no network for a reward,
            // or a start failure) opens the main screen instead. During first start the result is
            // true, so nothing is opened.
            if (!handleManufacturePushInfo(pushItem)) {
                Intent ii = new Intent(context, MainActivity.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(ii);
            }
        } else if (TextUtils.equals(context.getPackageName() + ".action.push_message_arrived", action)) {
            // Arrival sets the same pushId_ flag and marks the message shown. The read status is
            // set only on click.
            MessageRecord pushItem = parsePushItem(intent.getStringExtra("messageJson"));
            if (pushItem != null) {
                SpHelper.putInt(context, "push_config", "pushId_" + pushItem.getId(), 1);
                // 更新展示状态
                MessageDatabase.getInstance(context).updateStatus(pushItem.getType(), pushItem.getId(), "show", 1);
            }
        } else if (TextUtils.equals(context.getPackageName() + ".action.report_push_info", action)) {
            // Throttle: the report is skipped when the stored time is non-zero and less than
            // 8*60*60*1000 = 28,800,000 ms ago. A stored 0 means never reported, so the report
            // goes ahead. The time is not written anywhere in this method.
            long time = SpHelper.getLong(context, "push_config", "last_time_report_push_info", 0);
            // 8个小时上报一次
            if (System.currentTimeMillis() - time < 8 * 60 * 60 * 1000 && time != 0) {
                return false;
            }
            // Extras that are not a PushBean are ignored. Any exception from reading the extra or
            // from reporting is printed and swallowed.
            try {
                Serializable ser = intent.getSerializableExtra("pushInfo");
                if (ser instanceof PushBean) {
                    PushReporter reporter = PushReporter.getInstance();
                    reporter.init(context);
                    reporter.report((PushBean) ser);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the first record of the parsed list, or null for empty JSON, a null list or an empty
     * list. Before returning, it inserts the record (insert failures are logged and ignored) and
     * sends a package-scoped hasNewPushMsg broadcast unless the push is a deep link. Records after
     * the first are neither stored nor returned.
     */
    public MessageRecord parsePushItem(String json) {
        Log.d("PushInfoUser", "jsonToPushItem: json = " + json);
        if (!TextUtils.isEmpty(json)) {
            List<MessageRecord> list = MessageRecord.parseList(json, new StringBuffer());
            if (list != null) {
                Log.d("PushInfoUser", "jsonToPushItem: size = " + list.size());
                if (list.size() >= 1) {
                    MessageRecord mr = list.get(0);
                    try {
                        MessageDatabase.getInstance(context).insert(mr);
                    } catch (Exception e) {
                        Log.e("PushInfoUser", "insert fail.", e);
                    }
                    if (!MessageRecord.TYPE_DEEP_LINK.equals(mr.getType())) {
                        context.sendBroadcast(new Intent(context.getPackageName() + ".hasNewPushMsg"));
                    }
                    return mr;
                }
            }
        }

        return null;
    }

    /**
     * 处理各个厂商的推送push消息的点击跳转
     */
    public boolean handleManufacturePushInfo(MessageRecord pushItem) {
        // Returns true when it consumed the click, either during first start or after starting an
        // activity. It returns false for a null item, empty payload lists, no network for a reward
        // action, a deep link nothing can handle, or a start that throws. Each supported type
        // builds one Intent, which the shared block at the end finishes and starts.
        Log.d("PushInfoUser", "handleManufacturePushInfo: ");
        SharedPreferences sp = context.getSharedPreferences(
                "extractInfo", Context.MODE_PRIVATE);
        // The flag defaults to true when absent. Until something stores false, every click returns
        // true here and the caller opens nothing.
        boolean gameCenterFirstStart = sp.getBoolean(
                "gameCenterFirstStart", true);

        Log.d("PushInfoUser", "firstStart = " + gameCenterFirstStart);
        // 第一次启动不处理
        if (gameCenterFirstStart) {
            return true;
        }

        if (pushItem == null) {
            return false;
        }

        String type = pushItem.getType();
        LogUtil.d("PushInfoUser", "handleManufacturePushInfo: type = " + type);
        // intent stays null for a type that matches no branch, and for action type "1" or URL
        // pushes with an empty URL. Such cases reach the try below with no intent and return false
        // from its catch.
        Intent intent = null;
        int pushId = pushItem.getId();
        // 开通VIP
        if (MessageRecord.TYPE_VIP.equals(type)) {
            // There are two pay pages: the newer one is addressed by a class-name string and the
            // older one by class reference. Both paths report the pay entry with the push id.
            if (StartupHelper.useNewPayPage(context)) {
                intent = new Intent();
                intent.setComponent(new ComponentName(context, "com.galtenor.kxqp.pay.ali.NewPayVipActivity"));
            } else {
                intent = new Intent(context, NewPayVipActivity.class);
            }
            PayEntryTracker.getInstance().reportEntry(context, pushId);
        } else if (MessageRecord.TYPE_ACTION.equals(type)) {
            ActionBean actionBean = PushParser.parseAction(pushItem);
            // Only the first action item is used. actionType is compared as a string: "1" web
            // page, "2" VIP purchase, "3" reward screen. Any other value opens the item's URL in a
            // web view if it has one, otherwise a message screen.
            List<ActionBean.ActionItem> items = actionBean.getItems();
            if (items == null || items.isEmpty()) {
                return false;
            }
            ActionBean.ActionItem actionItem = items.get(0);
            String actionType = actionItem.getType();
            LogUtil.d("PushInfoUser", "handleManufacturePushInfo: " + actionType);
            if ("1".equals(actionType)) {
                // 跳转网页
                if (!TextUtils.isEmpty(actionItem.getUrl())) {
                    intent = new Intent(context, CompatWebViewActivity.class);
                    // The channel ids are appended with the right separator: "a/b" becomes
                    // "a/b?chid=C&subchid=S", while "a/b?x=1" becomes "a/b?x=1&chid=C&subchid=S".
                    String url = actionItem.getUrl() + (actionItem.getUrl().contains("?") ? "&" : "?") + "chid=" + AppStateUtil.getChannelId(context) + "&subchid=" + AppStateUtil.getSubChannelId(context);
                    intent.putExtra("from", "encourage");
                    intent.putExtra("click_url", url);
                }
            } else if ("2".equals(actionType)) {
                // 购买VIP
                if (StartupHelper.useNewPayPage(context)) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(context, "com.galtenor.kxqp.pay.ali.NewPayVipActivity"));
                } else {
                    intent = new Intent(context, NewPayVipActivity.class);
                }
                PayEntryTracker.getInstance().reportEntry(context, pushId);
            } else if ("3".equals(actionType)) {
                // 跳转领取奖励界面
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    String toastText = ResourceUtil.getString(context, R.string.toast_reward_net_disable);
                    ToastUtil.show(context, toastText);
                    return false;
                }
                intent = new Intent(context, RewardActivity.class);
            } else if (!TextUtils.isEmpty(actionItem.getUrl())) {
                // 跳转内置H5
                intent = new Intent(context, CompatWebViewActivity.class);
                intent.putExtra("click_url", actionItem.getUrl());
                intent.putExtra("uid", UidHelper.getInstance().getUid(context));
            } else {
                intent = new Intent(context, MessageActivity.class);
                intent.putExtra("message_title", actionItem.getMessage().getTitle());
                intent.putExtra("message_content", actionItem.getMessage().getDescription());
            }
        } else if (MessageRecord.TYPE_URL.equals(type)) {
            // 跳转h5
            LinkBean linkBean = PushParser.parseLink(pushItem);
            List<LinkBean.LinkItem> linkItems = linkBean.getItems();
            if (linkItems == null || linkItems.isEmpty()) {
                return false;
            }
            LinkBean.LinkItem linkItem = linkItems.get(0);
            String url = linkItem.getUrl();
            if (!TextUtils.isEmpty(url)) {
                intent = new Intent(context, CompatWebViewActivity.class);
                intent.putExtra("click_url", url);
            }
        } else if (MessageRecord.TYPE_UPDATE.equals(type)) {
            // 检查更新
            UpdateBean update = PushParser.parseUpdate(pushItem);
            // Update pushes return the installer's result directly and never reach the shared
            // start block.
            return checkAndInstallUpdate(update);
        } else if (MessageRecord.TYPE_MESSAGE.equals(type)) {
            // 跳转到app内部消息界面
            MessageBean messageBean = PushParser.parseMessage(pushItem);
            List<MessageBean.MessageItem> messageBeanList = messageBean.getItems();
            if (messageBeanList == null || messageBeanList.isEmpty()) {
                return false;
            }
            intent = new Intent(context, MessageActivity.class);
            MessageBean.MessageItem message = messageBeanList.get(0);
            intent.putExtra("message_title", message.getPayload().getTitle());
            intent.putExtra("message_content", message.getPayload().getBody());
            intent.putExtra("message_tail", message.getPayload().getTail());
        } else if (MessageRecord.TYPE_ACTIVITY.equals(type)) {
            ActivityBean activityBean = PushParser.parseActivity(pushItem);
            List<ActivityBean.ActivityItem> activityItems = activityBean.getItems();
            if (activityItems == null || activityItems.isEmpty()) {
                return false;
            }
            ActivityBean.ActivityItem activityItem = activityItems.get(0);
            // The activity name from the payload is resolved inside this app's own package.
            ComponentName component = new ComponentName(context.getPackageName(), activityItem.getActivityName());
            intent = new Intent();
            intent.setComponent(component);
            intent.putExtra("message_title", activityItem.getMessage().getTitle());
            intent.putExtra("message_content", activityItem.getMessage().getDescription());
        } else if (MessageRecord.TYPE_DEEP_LINK.equals(type)) {
            DeepLinkBean deepLinkBean = PushParser.parseDeepLink(pushItem);
            List<DeepLinkBean.DeepLinkItem> deepLinkBeanList = deepLinkBean.getItems();
            if (deepLinkBeanList == null || deepLinkBeanList.isEmpty()) {
                return false;
            }
            DeepLinkBean.DeepLinkItem deepLinkItem = deepLinkBeanList.get(0);
            String deepLink = deepLinkItem.getUrl();
            Log.d("PushInfoUser", "deepLink = " + deepLink);
            if (TextUtils.isEmpty(deepLink)) {
                return false;
            }
            // The link is opened with ACTION_VIEW only if some installed app can handle it.
            // Otherwise an event with type 106 and source 9 is reported and false is returned.
            Uri uri = Uri.parse(deepLink);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            boolean canDeal = FileHelper.canHandleIntent(context, intent);
            Log.d("PushInfoUser", "deviceCanHandleIntent = " + canDeal);
            if (!canDeal) {
                EventTracker.getInstance().newEvent()
                        .setEventType(106)
                        .setSource(9)
                        .setPushId(pushId)
                        .build().report(context);
                return false;
            }
            intent.putExtra("message_title", deepLinkItem.getMessage().getTitle());
            intent.putExtra("message_content", deepLinkItem.getMessage().getDescription());
        }

        // The shared finishing step adds the push type and id as extras. FLAG_ACTIVITY_NEW_TASK is
        // needed because the context is not necessarily an Activity.
        try {
            intent.putExtra("notification", type);
            intent.putExtra("index", pushId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only the first update item is considered. Returns false when there are no items or when the
     * installed version code is already at least the offered one. Every other path returns true,
     * including when a download was only started or nothing could be done offline. A non-numeric
     * version string makes parseInt throw out of this method.
     */
    private boolean checkAndInstallUpdate(UpdateBean update) {
        List<UpdateBean.UpdateItem> updates = update.getItems();
        if (updates == null || updates.isEmpty()) {
            return false;
        }
        UpdateBean.UpdateItem updateItem = updates.get(0);
        String updateInfo = update.getUpdateInfo();
        int version = Integer.parseInt(updateItem.getVersion());
        int currVersion = AppStateUtil.getVersionCode(context);
        if (currVersion >= version) {
            Log.d("PushInfoUser", "now is the lastest verison");
            return false;
        }
        String pkgDir;
        // APKs go to the public Downloads folder when external storage is mounted, otherwise to
        // the app's data directory. The file name is the lowercase MD5, so an MD5 of "AB12" gives
        // "ab12.apk".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            pkgDir = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
        } else {
            pkgDir = context.getApplicationInfo().dataDir + "/";
        }
        Log.d("PushInfoUser", "pkgDir = " + pkgDir);
        final File apkFile = new File(pkgDir + updateItem.getMd5().toLowerCase() + ".apk");
        // An existing file is installed only if its MD5 matches. A mismatching file is deleted and
        // the method recurses once, and that call takes the download path because the file is
        // gone. If deletion fails, nothing is installed and true is returned.
        if (apkFile.exists()) {
            String fileMd5 = FileHelper.getInstance().getFileMd5(apkFile.getAbsolutePath());
            Log.d("PushInfoUser", "fileMd5 = " + fileMd5);
            if (TextUtils.equals(fileMd5.toLowerCase(), updateItem.getMd5().toLowerCase())) {
                installApk(apkFile);
            } else if (apkFile.delete()) {
                return checkAndInstallUpdate(update);
            }
        } else {
            // 连接wifi时直接下载，否则打开版本检查页面
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // Downloads only on a connected Wi-Fi network and installs when the download
                // succeeds. On any other connected network it opens the version-check page
                // instead; that page gets its extras only when CHECK_VERSION_URL is non-empty.
                // With no active connection, nothing happens.
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.d("PushInfoUser", "去下载");
                        new ApkDownloadTask(updateItem.getUrl(), apkFile.getAbsolutePath(), updateItem.getMd5().toLowerCase(), new ApkDownloadTask.DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                installApk(apkFile);
                            }

                            @Override
                            public void onFail(String errMsg) {
                                Log.d("PushInfoUser", "下载失败" + errMsg);
                            }
                        }).execute();
                    } else {
                        Intent intentGooglePlay = new Intent(context, CompatWebViewActivity.class);
                        intentGooglePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!TextUtils.isEmpty(CommonData.CHECK_VERSION_URL)) {
                            intentGooglePlay.putExtra("click_url", CommonData.CHECK_VERSION_URL);
                            intentGooglePlay.putExtra("check_version", true);
                            intentGooglePlay.putExtra("from", "new_version");
                        }
                        context.startActivity(intentGooglePlay);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private void installApk(File apk) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileHelper.getUriForFile(context, apk);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(apk),
                    "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
