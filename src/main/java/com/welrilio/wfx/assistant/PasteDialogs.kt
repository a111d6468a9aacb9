package com.welrilio.wfx.assistant

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.galtenor.kxqp.util.ViewHelper

object PasteDialogs {
    fun showCompressDialog(context: Context) {
        val contentView = ViewHelper.inflate(context, 2131493004) as EditText
        contentView.hint = "输入要压缩的目录"
        showDialogSafely(
            DialogBuilder()
                .setContentView(contentView)
                .setCancelable(false)
                .setAutoDismiss(true)
                .setLeftText("粘贴")
                .setRightText("压缩")
                .setListener(PasteListener(contentView, context))
                .build(context)
        )
        contentView.requestFocus()
    }

    fun showDeleteDialog(context: Context) {
        val contentView = ViewHelper.inflate(context, 2131493004) as EditText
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
        val contentView = ViewHelper.inflate(context, 2131493004) as EditText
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

    private fun hideSoftKeyboard(view: View) {
        val inputMethodManager =
            view.context.getSystemService("input_method") as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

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
}
