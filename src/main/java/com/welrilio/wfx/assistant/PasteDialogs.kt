/*
 * Builds three input dialogs that zip a directory, delete a directory, or run a shell command on
 * text the user types or pastes. Each dialog gets an InputListener subclass. Its left button fills
 * the field from the clipboard. Its right button hides the keyboard, dismisses the dialog, runs
 * the work on a background thread, and shows the returned text in a message dialog on the UI
 * thread. Show and dismiss calls are wrapped so that exceptions from them are swallowed.
 */
package com.welrilio.wfx.assistant

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.galtenor.kxqp.util.ThreadUtil
import com.galtenor.kxqp.util.ViewHelper
import com.welrilio.wfx.R
import com.welrilio.wfx.app.assistant.CommonDialog
import com.welrilio.wfx.app.assistant.CommonDialog.DialogBuilder
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object PasteDialogs {
    fun showCompressDialog(context: Context) {
        // The root of the inflated layout must be an EditText, or the cast throws.
        val contentView = ViewHelper.inflate(context, R.layout.paste_edit) as EditText
        contentView.hint = "输入要压缩的目录"
        showDialogSafely(
            DialogBuilder()
                .setContentView(contentView)
                .setCancelable(false)
                .setAutoDismiss(true)
                .setLeftText("粘贴")
                .setRightText("压缩")
                .setListener(CompressListener(contentView, context))
                .build(context)
        )
        // Focus is requested after the dialog is shown, so the field takes input right away.
        contentView.requestFocus()
    }

    fun showDeleteDialog(context: Context) {
        val contentView = ViewHelper.inflate(context, R.layout.paste_edit) as EditText
        contentView.hint = "输入删除的目录"
        showDialogSafely(
            DialogBuilder()
                .setContentView(contentView)
                .setCancelable(false)
                .setAutoDismiss(true)
                .setLeftText("粘贴")
                .setRightText("删除")
                .setListener(DeleteListener(contentView, context))
                .build(context)
        )
        contentView.requestFocus()
    }

    fun showCommandDialog(context: Context) {
        val contentView = ViewHelper.inflate(context, R.layout.paste_edit) as EditText
        contentView.hint = "输入命令"
        showDialogSafely(
            DialogBuilder()
                .setContentView(contentView)
                .setCancelable(false)
                .setAutoDismiss(true)
                .setLeftText("粘贴")
                .setRightText("执行")
                .setListener(CommandListener(contentView, context))
                .build(context)
        )
        contentView.requestFocus()
    }

    /**
     * Displays the work's result; both OkListener buttons only dismiss it.
     */
    private fun showMessageDialog(context: Context, message: String) {
        showDialogSafely(
            DialogBuilder()
                .setMessage(message)
                .setCancelable(true)
                .setAutoDismiss(true)
                .setRightText("OK")
                .setListener(OkListener())
                .build(context)
        )
    }

    /**
     * The string is the value of Context.INPUT_METHOD_SERVICE, and flag 0 hides the keyboard
     * without extra conditions.
     */
    private fun hideSoftKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService("input_method") as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Returns the first clip item's text. Returns an empty string when the clipboard is empty or
     * that item has no text.
     */
    private fun readClipboardText(context: Context): String {
        val clipboardManager =
            context.getSystemService("clipboard") as ClipboardManager
        if (clipboardManager.hasPrimaryClip()
            && clipboardManager.primaryClip != null
            && clipboardManager.primaryClip!!.itemCount > 0
        ) {
            return clipboardManager.primaryClip!!.getItemAt(0).text?.toString() ?: ""
        }
        return ""
    }

    private fun showDialogSafely(dialog: Dialog?) {
        // runCatching swallows any failure from show(), and a dialog that is already showing is
        // left alone.
        runCatching {
            if (dialog != null && !dialog.isShowing) {
                dialog.show()
            }
        }
    }

    private fun dismissDialogSafely(dialog: Dialog?) {
        runCatching {
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /** Left pastes the clipboard into the field; right runs [work] on the typed text off the main thread and shows its result. */
    private open class InputListener(
        private val editText: EditText,
        private val context: Context,
        private val work: (String) -> String
    ) : CommonDialog.DialogListener {
        override fun onClickLeft(dialog: Dialog?) {
            editText.setText(readClipboardText(context))
            editText.setSelection(editText.text.length)
        }

        override fun onClickRight(dialog: Dialog?) {
            // The input is trimmed before the work runs, so leading or trailing spaces in a path
            // are lost.
            val input = editText.text.toString().trim()
            hideSoftKeyboard(editText)
            dismissDialogSafely(dialog)
            ThreadUtil.runOnBackground {
                // Any exception from the work becomes the message text instead of escaping the
                // background task.
                val result = runCatching { work(input) }.getOrElse { "失败: $it" }
                ThreadUtil.runOnUiThread { showMessageDialog(context, result) }
            }
        }
    }

    /** Zips the directory into <directory>.zip beside it. */
    private class CompressListener(editText: EditText, context: Context) : InputListener(editText, context, { path ->
        val dir = File(path)
        /**
         * A missing path yields a message instead of an archive.
         */
        if (!dir.exists()) {
            "不存在: $path"
        } else {
            // The archive goes beside the input, e.g. /a/b becomes /a/b.zip. For a plain file,
            // walkTopDown yields only that file, so the archive holds one entry.
            val zip = File(dir.absoluteFile.parentFile, dir.name + ".zip")
            // Entry names are relative to the parent, so they begin with the directory's own name,
            // e.g. b/c.txt. The archive file itself is excluded from the entries.
            ZipOutputStream(zip.outputStream()).use { out ->
                dir.walkTopDown().filter { it.isFile && it != zip }.forEach { file ->
                    out.putNextEntry(ZipEntry(file.relativeTo(dir.absoluteFile.parentFile).path))
                    file.inputStream().use { it.copyTo(out) }
                    // Each entry is closed after its bytes are copied, before the next entry
                    // starts.
                    out.closeEntry()
                }
            }
            "已压缩: ${zip.path}"
        }
    })

    private class DeleteListener(editText: EditText, context: Context) : InputListener(editText, context, { path ->
        val dir = File(path)
        when {
            !dir.exists() -> "不存在: $path"
            // deleteRecursively returns false if any part fails, so some files may already be gone
            // even when the failure message is shown.
            dir.deleteRecursively() -> "已删除: $path"
            else -> "删除失败: $path"
        }
    })

    /** Runs the line with sh and shows its output and exit code. */
    private class CommandListener(editText: EditText, context: Context) : InputListener(editText, context, { command ->
        val process = ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start()
        // stderr is merged into stdout. Reading to the end before waitFor keeps the process from
        // blocking on a full output pipe.
        val output = process.inputStream.bufferedReader().use { it.readText() }
        "exit ${process.waitFor()}\n$output"
    })

    /**
     * Both buttons only close the result dialog.
     */
    private class OkListener : CommonDialog.DialogListener {
        override fun onClickLeft(dialog: Dialog?) {
            dismissDialogSafely(dialog)
        }

        override fun onClickRight(dialog: Dialog?) {
            dismissDialogSafely(dialog)
        }
    }
}
