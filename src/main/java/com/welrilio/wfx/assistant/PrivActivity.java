/*
 * Shows the private app list (InitialData list 1) in a grid and keeps a launcher alias component
 * enabled only while some listed app can receive a share intent. onCreate builds the static views,
 * then posts handler message 1, which registers updateReceiver and builds the grid. Both that
 * setup and each update broadcast recompute the share check and post message 5, which toggles the
 * alias. refreshList and onInitFinished switch between the empty view and the apps tab. The static
 * deleteState is shared with the grid, the scroll view, the touch listener and the Back key.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bytedancebi.BiEvent;
import com.example.bytedancebi.PageNameProvider;
import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.BaseActivity;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.FileUtil;
import com.galtenor.kxqp.util.ThemeUtil;
import com.galtenor.kxqp.util.ThreadUtil;
import com.galtenor.kxqp.util.ViewSkinUtil;
import com.welrilio.wfx.R;
import com.welrilio.wfx.app.AppConstants;
import com.welrilio.wfx.app.AppFeatureUtil;
import com.welrilio.wfx.app.LauncherAliasActivity;
import com.welrilio.wfx.app.PathUtil;
import com.welrilio.wfx.app.manager.AssistantInfoManager;
import com.welrilio.wfx.core.assistant.DataChangeListener;
import com.welrilio.wfx.shortcut.AppGridView;
import com.welrilio.wfx.shortcut.IconAnimation;
import com.welrilio.wfx.shortcut.ShortcutGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrivActivity extends BaseActivity implements PageNameProvider, DataChangeListener, PrivSpaceCallback {
   /**
    * Static flag, read in onCreate to choose arg1 of the setup message.
    */
   public static boolean needInit = false;
   /**
    * Static, so it outlives any one activity instance. setDeleState writes it; the grid touch
    * listener and onKeyDown read it to turn touches and Back into delete broadcasts.
    */
   public static boolean deleteState = false;
   private Context context;
   private ImageView closeButton;
   private AppGridView gridView;
   private ShortcutGridAdapter adapter;
   private PrivScrollView scrollContainer;
   private View tabLayout;
   private View noAppsView;
   private View appsTabView;
   private ImageView emptyIcon;
   private Button addButton;
   private ImageView illustrationView;
   /**
    * Set in onCreate before message 1 is handled, because registerReceiverAndClose builds its
    * filter actions from it.
    */
   private String packageName = null;

   /**
    * Receives the two package-prefixed actions registered in registerReceiverAndClose. Only an
    * update broadcast whose type extra is TYPE_UPDATE recomputes the share check and reloads the
    * grid.
    */
   private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         String packageName = PrivActivity.this.context.getPackageName();
         if (action.equals(packageName + AppConstants.ACTION_UPDATE)) {
            int hasShareTarget = 0;
            if (intent.getIntExtra("type", 0) == AppConstants.TYPE_UPDATE) {
               ArrayList appList = InitialData.getInstance(PrivActivity.this.context).getAppList(1);
               // Dropping any pending message 5 means only the latest share result reaches the
               // handler.
               PrivActivity.this.handler.removeMessages(5);
               Message message = PrivActivity.this.handler.obtainMessage(5);
               if (appList != null && appList.size() > 0) {
                  Intent sendIntent = new Intent("android.intent.action.SEND");
                  sendIntent.setType("*/*");

                  // Any exception from the lookup is swallowed, and hasShareTarget keeps the value
                  // it had at that point.
                  try {
                     // Look for a private app that can receive share intents
                     Iterator idIterator = AssistantInfoManager.getInstance().getUserIds().iterator();
                     while(idIterator.hasNext()) {
                        int id = (Integer)idIterator.next();
                        List resolveInfos = AssistantInfoManager.getInstance().queryIntentActivities(context, id, sendIntent);
                        if (resolveInfos != null && resolveInfos.size() > 0) {
                           // Walks every activity able to take a SEND of any type for this user
                           // id, and stops at the first one whose package is in the private list.
                           // The three breaks unwind the app, resolve-info and user-id loops once
                           // a match is found.
                           for(ResolveInfo info : (List<ResolveInfo>)resolveInfos) {
                              if (info != null && info.resolvePackageName != null) {
                                 for(Object item : appList) {
                                    GaltenorAppInfo appInfo = (GaltenorAppInfo)item;
                                    if (appInfo != null && info.resolvePackageName.equals(appInfo.getAppPackageName())) {
                                       hasShareTarget = 1;
                                       break;
                                    }
                                 }
                              }

                              if (hasShareTarget == 1) {
                                 break;
                              }
                           }

                           if (hasShareTarget == 1) {
                              break;
                           }
                        }
                     }
                  } catch (Exception e) {
                  }
               }

               message.arg1 = hasShareTarget;
               // Delivered 10 ms later to the handler, which enables the alias when arg1 is 1 and
               // disables it otherwise.
               PrivActivity.this.handler.sendMessageDelayed(message, 10L);
               if (appList != null) {
                  // Re-sets the existing adapter; refreshList then reloads its list and switches
                  // the empty and apps views.
                  PrivActivity.this.gridView.setAdapter(PrivActivity.this.adapter);
                  PrivActivity.this.refreshList();
               }
            }
         } else {
            action.equals(packageName + "add_game");
         }

      }
   };
   /**
    * Main-thread handler for setup (what 1) and the alias toggle (what 5); other codes are
    * ignored.
    */
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
         switch(message.what) {
         case 1:
            PrivActivity.this.registerReceiverAndClose();
            PrivActivity.this.initGridView();
            break;
         case 5:
            // Toggles the share-target alias component
            PackageManager packageManager = PrivActivity.this.context.getPackageManager();
            if (message.arg1 == 1) {
               String packageName = PrivActivity.this.context.getPackageName();
               // DONT_KILL_APP keeps the app process running while the component state changes.
               packageManager.setComponentEnabledSetting(new ComponentName(packageName, LauncherAliasActivity.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else {
               String packageName = PrivActivity.this.context.getPackageName();
               packageManager.setComponentEnabledSetting(new ComponentName(packageName, LauncherAliasActivity.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            break;
         default:
         }

      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // requestWindowFeature must run before any content is set, so it comes ahead of
      // super.onCreate and setContentView.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      Log.d("PrivActivity", "onCreate: ");
      this.context = this;
      StartupHelper.onActivityCreate(this);
      this.setContentView(R.layout.activity_priv);
      // Sends an analytics event tagged with this page's name from getPageName.
      BiEvent.create().put("da_activity", this.getPageName()).put("da_ui_event_name", "onCreate").send("da_ui_activity_event");
      this.packageName = this.getPackageName();
      this.tabLayout = this.findViewById(R.id.priv_tab_layout);
      this.scrollContainer = this.findViewById(R.id.priv_sv_container);
      ViewSkinUtil.applySkin(this.scrollContainer, ThemeUtil.getColor(this.context, "priv_main_color_bg"), "priv_sv_container");
      ViewSkinUtil.applySkin(this.findViewById(R.id.ll_priv_root), ThemeUtil.getColor(this.context, "priv_main_color_bg"), "ll_priv_root");
      this.noAppsView = this.findViewById(R.id.priv_no_apps);
      this.noAppsView.setVisibility(View.GONE);
      TextView noAppsText = this.findViewById(R.id.priv_tv_no_apps);
      ViewSkinUtil.applySkin(noAppsText, ThemeUtil.getColor(this.context, "add_game_app_color"), "priv_tv_no_apps");
      this.emptyIcon = this.findViewById(R.id.priv_empty_icon);
      if (this.emptyIcon != null) {
         this.emptyIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_priv_empty));
      }

      this.addButton = this.findViewById(R.id.priv_bt_no_apps_add);
      ViewSkinUtil.applySkin(this.addButton, ThemeUtil.getColor(this.context, "priv_button_add_color"), "priv_bt_no_apps_add");
      this.addButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Log.d("PrivActivity", "onClick: ");
            Intent intent = new Intent(PrivActivity.this.context, AddAppActivity.class);
            PrivActivity.this.context.startActivity(intent);
            ((Activity)PrivActivity.this.context).overridePendingTransition(R.anim.add_app_enter, R.anim.add_app_exit);
         }
      });
      this.appsTabView = this.findViewById(R.id.priv_apps_tab);
      this.illustrationView = this.findViewById(R.id.priv_illustration);
      if (this.illustrationView != null) {
         // Under the new UI, a remote illustration chosen by whether the default theme is active
         // is loaded into the view. Otherwise a themed drawable is applied through the skin
         // helper.
         if (AppFeatureUtil.isNewUi()) {
            String imageUrl;
            if (ThemeUtil.isDefaultTheme()) {
               imageUrl = "https://images.example/app_img/28/1601255111205978.jpg";
            } else {
               imageUrl = "https://images.example/app_img/30/1601255166201283.jpg";
            }

            com.excean.glide.c.a(this.context).a().a(imageUrl).a(this.illustrationView);
         } else {
            ViewSkinUtil.applySkin(this.illustrationView, ThemeUtil.getDrawable(this.context, "illustration_sz"), "illustration_sz");
         }
      }

      // Posting with zero delay defers receiver registration and grid setup until onCreate has
      // returned and the current main-thread message has finished.
      Message message = this.handler.obtainMessage(1);
      byte initFlag;
      if (needInit) {
         initFlag = 0;
      } else {
         initFlag = 1;
      }

      message.arg1 = initFlag;
      this.handler.sendMessageDelayed(message, 0L);
      // Runs synchronously, before the posted setup message is handled.
      this.checkPermissions();
   }

   /**
    * On API 23+ with a target of 23+, the APK check runs only when none of the listed permissions
    * is missing. Below either level, runtime grants do not apply, and the check runs directly.
    * Storage needs both write and read; phone state is checked separately.
    */
   private void checkPermissions() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
         boolean hasStoragePermission = StartupHelper.hasStoragePermission(this.context);
         boolean needPhoneState = this.context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED;

         List<String> permissions = new ArrayList<>();
         if (!hasStoragePermission) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
         }

         if (needPhoneState) {
            permissions.add("android.permission.READ_PHONE_STATE");
         }

         if (permissions.size() <= 0) {
            this.checkApkPaths();
         }
      } else {
         this.checkApkPaths();
      }

   }

   /**
    * Scans the private apps and stops at the first whose APK file is missing. If one is found, it
    * shows a progress dialog and hands all copying to a background thread. A null or empty list
    * does nothing.
    */
   private void checkApkPaths() {
      ArrayList appList = InitialData.getInstance(this.context).getAppList(1);
      if (appList != null && appList.size() > 0) {
         int index = 0;

         boolean needCheckPath;
         while(true) {
            if (index >= appList.size()) {
               needCheckPath = false;
               break;
            }

            GaltenorAppInfo appInfo = (GaltenorAppInfo)appList.get(index);
            String apkPath = PrivSpaceHelper.getApkPath(this.context, appInfo.getAppPackageName());
            if (!(new File(apkPath)).exists()) {
               needCheckPath = true;
               break;
            }

            ++index;
         }

         Log.d("PrivActivity", "handleUpdateApkPath: needCheckPath = " + needCheckPath);
         if (needCheckPath) {
            ProgressDialogUtil dialogUtil = ProgressDialogUtil.getInstance();
            dialogUtil.setContext(this.context);
            dialogUtil.showProgressDialog(R.string.priv_copying_apks);
            ThreadUtil.runOnBackground(() -> {
               copyApks(appList, dialogUtil);
            });
         }
      }
   }

   /**
    * Re-checks every app, because the scan stopped at the first gap, and copies only the missing
    * APKs from their source paths. The dialog is dismissed after the loop.
    */
   private void copyApks(List appList, ProgressDialogUtil dialogUtil) {
      for(int index = 0; index < appList.size(); ++index) {
         GaltenorAppInfo appInfo = (GaltenorAppInfo)appList.get(index);
         String apkPath = PrivSpaceHelper.getApkPath(this.context, appInfo.getAppPackageName());
         if (!(new File(apkPath)).exists()) {
            String sourcePath = PathUtil.getSourceApkPath(this.context, appInfo.getAppPackageName());
            FileUtil.copyFile(sourcePath, apkPath);
         }
      }

      dialogUtil.dismissProgressDialog();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      Log.d("PrivActivity", "onRequestPermissionsResult");
      // Only the first grant result decides the outcome. The static callback is cleared after it
      // fires, so it runs at most once per request.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         if (PermissionUtil.permissionCallback != null) {
            PermissionUtil.permissionCallback.onGranted();
            PermissionUtil.permissionCallback = null;
         }
      } else {
         if (PermissionUtil.permissionCallback != null) {
            PermissionUtil.permissionCallback.onDenied();
            PermissionUtil.permissionCallback = null;
         }

         // On denial, the results also go to PermissionUtil along with the request code.
         PermissionUtil.handlePermissionResult(this.context, permissions, grantResults, requestCode);
      }

   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Removing a pending setup message keeps a new intent from running setup twice. The repost
      // rebuilds the grid with a fresh adapter.
      this.handler.removeMessages(1);
      Message message = this.handler.obtainMessage(1);
      message.arg1 = 1;
      this.handler.sendMessageDelayed(message, 0L);
   }

   @Override
   public void onResume() {
      super.onResume();
      PrivSpaceHelper.onResume(this);
      if (this.adapter != null) {
         IconAnimation iconAnimation = this.adapter.getIconAnimation();
         if (iconAnimation != null) {
            // Resets the adapter's icon animation when the activity returns to the foreground, as
            // onStop does when it leaves.
            iconAnimation.reset();
         }
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      PrivSpaceHelper.onPause();
   }

   @Override
   protected void onStop() {
      super.onStop();
      if (this.adapter != null) {
         IconAnimation iconAnimation = this.adapter.getIconAnimation();
         if (iconAnimation != null) {
            iconAnimation.reset();
         }
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (this.gridView != null) {
         if (this.adapter != null) {
            // The adapter is released before it is detached from the grid.
            this.adapter.onDestroy();
         }

         this.gridView.setAdapter(null);
         // The receiver is registered in the same setup message that sets gridView.
         this.unregisterReceiver(this.updateReceiver);
      }
   }

   @Override
   public void onInitFinished() {
      // Broadcasts the init-finished action with a deleteUseAPP extra, limited to this package by
      // setPackage, then applies the same empty/apps switch as refreshList. adapter must already
      // exist, so the setup message must have run first.
      Intent intent = new Intent("com.galtenor.kxqp.action.init.finish");
      intent.putExtra("action", "deleteUseAPP");
      intent.setPackage(this.context.getPackageName());
      this.context.sendBroadcast(intent);
      // Showing the apps tab needs more than one item, so a grid with a single entry is treated as
      // empty.
      if (this.adapter.getCount() > 1) {
         this.noAppsView.setVisibility(View.GONE);
         this.appsTabView.setVisibility(View.VISIBLE);
         ViewSkinUtil.applySkin(this.tabLayout, ThemeUtil.getDrawable(this.context, "illustration_tab"), "illustration_tab");
      } else {
         this.noAppsView.setVisibility(View.VISIBLE);
         ViewSkinUtil.applySkin(this.tabLayout, ThemeUtil.getColor(this.context, "add_title_bg"), "mViewTitle");
         this.appsTabView.setVisibility(View.GONE);
         // The empty state also leaves delete mode, clearing the adapter's delete flag first when
         // it was set.
         if (deleteState) {
            this.adapter.setIsDelete(false);
         }

         this.setDeleState(false);
      }

   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      return super.dispatchTouchEvent(event);
   }

   /**
    * Registers the update receiver for both package-prefixed actions and wires the close button to
    * finish the activity.
    */
   private void registerReceiverAndClose() {
      IntentFilter filter = new IntentFilter();
      filter.addAction(this.packageName + AppConstants.ACTION_UPDATE);
      filter.addAction(this.packageName + "add_game");
      this.registerReceiver(this.updateReceiver, filter);
      this.closeButton = this.findViewById(R.id.priv_close);
      if (this.closeButton != null) {
         this.closeButton.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_priv_close));
         this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               PrivActivity.this.finish();
            }
         });
      }

   }

   /**
    * Builds the grid in order: styling, delete-mode touch handling, a fresh private-app adapter,
    * the share check that posts message 5, then refreshList. Runs on every setup message, so it
    * can run more than once per activity.
    */
   private void initGridView() {
      this.gridView = this.findViewById(R.id.priv_gv_useapp);
      if (AppFeatureUtil.isNewUi()) {
         this.gridView.initStyle(this.context);
      }

      String colorName = "priv_main_color_bg" + ThemeUtil.getThemeSuffix();
      // getIdentifier returns 0 when no color of that name exists, which leaves the split-line
      // color unchanged.
      int colorId = this.context.getResources().getIdentifier(colorName, "color", this.context.getPackageName());
      if (colorId != 0) {
         this.gridView.setSpliteLineColor(this.context.getResources().getColor(colorId));
      }

      ViewSkinUtil.applySkin(this.gridView, ThemeUtil.getColor(this.context, "home_full_bg"), "priv_gv_useapp");
      this.gridView.requestFocus();
      if (this.gridView != null) {
         this.gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
               // In delete mode, a touch-down is consumed and turned into a broadcast,
               // so the grid does not handle that gesture.
               if (PrivActivity.deleteState && event.getAction() == MotionEvent.ACTION_DOWN) {
                  Intent intent = new Intent(PrivActivity.this.context.getPackageName() + ShortcutGridAdapter.DELE_ACTION);
                  PrivActivity.this.context.sendBroadcast(intent);
                  return true;
               } else {
                  return false;
               }
            }
         });
         // A new intent sets the grid up again; the earlier adapter releases its receiver first.
         if (this.adapter != null) {
            this.adapter.onDestroy();
         }
         this.adapter = new ShortcutGridAdapter(this.context);
         this.adapter.isPrivate = true;
         this.adapter.needAddPlus = true;
         this.adapter.needRecomm = false;
         ArrayList appList = InitialData.getInstance(this.context).getAppList(1);
         int appCount;
         // A null list gives an appCount of 0, which skips the share lookup and posts arg1 0,
         // disabling the alias.
         if (appList == null) {
            appCount = 0;
         } else {
            appCount = appList.size();
         }

         this.handler.removeMessages(5);
         Message message = this.handler.obtainMessage(5);
         int hasShareTarget = 0;
         if (appCount > 0) {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("*/*");

            try {
               // Same lookup as in the receiver: every user id, every SEND handler of any type,
               // matched against private app packages. Exceptions are printed, and hasShareTarget
               // keeps its value at that point.
               Iterator idIterator = AssistantInfoManager.getInstance().getUserIds().iterator();
               while(idIterator.hasNext()) {
                  int id = (Integer)idIterator.next();
                  List resolveInfos = AssistantInfoManager.getInstance().queryIntentActivities(this.context, id, sendIntent);
                  if (resolveInfos != null && resolveInfos.size() > 0) {
                     for(ResolveInfo info : (List<ResolveInfo>)resolveInfos) {
                        if (info != null && info.resolvePackageName != null) {
                           for(Object item : appList) {
                              GaltenorAppInfo appInfo = (GaltenorAppInfo)item;
                              if (appInfo != null && info.resolvePackageName.equals(appInfo.getAppPackageName())) {
                                 hasShareTarget = 1;
                                 break;
                              }
                           }
                        }

                        if (hasShareTarget == 1) {
                           break;
                        }
                     }

                     if (hasShareTarget == 1) {
                        break;
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // The alias is enabled only when a private app can receive share intents, as in the
         // receiver.
         byte enableAlias;
         if (hasShareTarget == 0) {
            enableAlias = 0;
         } else {
            enableAlias = 1;
         }

         message.arg1 = enableAlias;
         this.handler.sendMessageDelayed(message, 10L);
         // Registers this activity for the adapter's data-change callbacks before the adapter is
         // attached.
         this.adapter.setDataChangeListener(this);
         this.gridView.setAdapter(this.adapter);
         View emptyView = this.findViewById(R.id.priv_empty_view);
         if (emptyView != null) {
            if (this.adapter.getCount() > 0) {
               emptyView.setVisibility(View.VISIBLE);
            } else {
               emptyView.setVisibility(View.GONE);
            }
         }

         this.refreshList();
      }

   }

   /**
    * Reloads list 1 into the adapter and logs its size, or null when there is no list. It shows
    * the apps tab with its illustration background when more than one item is present. Otherwise
    * it shows the empty view and title color, and leaves delete mode.
    */
   private void refreshList() {
      List appList = InitialData.getInstance(this.context).getAppList(1);
      StringBuilder builder = new StringBuilder();
      Object appCount;
      if (appList != null) {
         appCount = appList.size();
      } else {
         appCount = null;
      }

      Log.d("PrivActivity", builder.append("getUseApp: ").append(appCount).toString());
      this.adapter.addList(appList);
      View emptyView = this.findViewById(R.id.priv_empty_view);
      if (emptyView != null) {
         if (this.adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
         } else {
            emptyView.setVisibility(View.GONE);
         }
      }

      if (this.adapter.getCount() > 1) {
         this.noAppsView.setVisibility(View.GONE);
         this.appsTabView.setVisibility(View.VISIBLE);
         ViewSkinUtil.applySkin(this.tabLayout, ThemeUtil.getDrawable(this.context, "illustration_tab"), "illustration_tab");
      } else {
         this.noAppsView.setVisibility(View.VISIBLE);
         ViewSkinUtil.applySkin(this.tabLayout, ThemeUtil.getColor(this.context, "add_title_bg"), "mViewTitle");
         this.appsTabView.setVisibility(View.GONE);
         if (deleteState) {
            this.adapter.setIsDelete(false);
         }

         this.setDeleState(false);
      }

   }

   /**
    * Writes the shared static flag and pushes it to the grid and the scroll container.
    */
   public void setDeleState(boolean deleting) {
      deleteState = deleting;
      // instanceof is false for a null gridView, so the grid is skipped before setup has run.
      if (this.gridView instanceof AppGridView) {
         this.gridView.setDeleState(deleting);
      }

      // scrollContainer is assigned in onCreate, so this must not run before onCreate.
      this.scrollContainer.setDeleState(deleting);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // In delete mode, Back broadcasts the delete action and is
      // consumed, so the activity does not finish.
      if (KeyEvent.KEYCODE_BACK == keyCode && deleteState) {
         this.sendBroadcast(new Intent(this.getPackageName() + ".action.dele"));
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   public String getPageName() {
      // Page name used as the analytics tag in onCreate.
      return "私密空间";
   }
}
