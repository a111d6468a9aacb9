package com.welrilio.wfx.assistant;

import static com.welrilio.wfx.assistant.AssistantTestSupport.find;
import static com.welrilio.wfx.assistant.AssistantTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welrilio.wfx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class GuideAndPasteDialogsTest {
    private DialogsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DialogsActivity.class).setup().get();
    }

    private View guide(String dir) {
        activity.showGuide(dir);
        shadowOf(Looper.getMainLooper()).idle();
        ShowDialogFragment fragment = (ShowDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("guide");
        return fragment.getView();
    }

    @Test
    public void guideWithoutGifsOpensItsTargetAndKeepsTheCheckBox() {
        View view = guide("none");
        assertNotNull(find(view, "请在下一页打开“显示在其他应用上层”"));
        ((CheckBox) view.findViewById(R.id.cb_permission)).setChecked(true);
        assertTrue(SpHelper.getBoolean(activity, "sp_permisson", "overlay_guide", false));
        view.findViewById(R.id.right_bt).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        view.findViewById(R.id.left_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("guide"));
    }

    @Test
    public void guideWithGifsPlaysThemInPlaceOfTheMessage() {
        View view = guide("guide");
        view.findViewById(R.id.right_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.findViewById(R.id.content_view).getVisibility());
        assertNotNull(view.findViewById(R.id.simple_gif));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private Dialog typeAndRun(String button, String text) throws InterruptedException {
        find(activity.getWindow().getDecorView(), button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("t", text));
        find(dialog, "粘贴").performClick();
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog, text) instanceof EditText);
        find(dialog, button.substring(0, 2)).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pasteDialogsCompressDeleteAndRunWhatWasPasted() throws Exception {
        File dir = new File(activity.getCacheDir(), "box");
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "sub/a.txt").toPath(), "abc".getBytes());
        File zip = new File(activity.getCacheDir(), "box.zip");
        assertNotNull(find(typeAndRun("压缩目录", dir.getPath()), "已压缩: " + zip.getPath()));
        try (ZipFile file = new ZipFile(zip)) {
            assertNotNull(file.getEntry("box/sub/a.txt"));
        }
        assertNotNull(find(typeAndRun("删除目录", dir.getPath()), "已删除: " + dir.getPath()));
        assertFalse(dir.exists());
        Dialog result = typeAndRun("执行命令", "echo hi");
        assertNotNull(find(result, "exit 0\nhi\n"));
        find(result, "OK").performClick();
        assertFalse(result.isShowing());
    }
}
