/*
 * Confirms an install dialog: the right button dismisses the dialog if it is still showing, then
 * hands the context, app info, package bean, follow-up runnable and upgrade flag captured at
 * construction to AbiManager.install; the left button does nothing.
 */
package com.welrilio.wfx.assistant;

import android.app.Dialog;
import android.content.Context;

import com.galtenor.kxqp.model.AbiConfigBean;
import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.welrilio.wfx.app.assistant.CommonDialog;

class DialogInstallListener implements CommonDialog.DialogListener {
    final Context context;
    final GaltenorAppInfo appInfo;
    final AbiConfigBean.DataBean.PkgBean pkgBean;
    final Runnable afterInstall;
    final boolean upgrade;

    DialogInstallListener(Context context, GaltenorAppInfo info, AbiConfigBean.DataBean.PkgBean pkg, Runnable afterInstall, boolean upgrade) {
        this.context = context;
        this.appInfo = info;
        this.pkgBean = pkg;
        this.afterInstall = afterInstall;
        this.upgrade = upgrade;
    }

    @Override
    public void onClickLeft(Dialog dialog) {
    }

    @Override
    public void onClickRight(Dialog dialog) {
        // The null and showing checks skip dismissing a dialog that is absent or already closed.
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
        AbiManager.install(context, appInfo, pkgBean, afterInstall, upgrade);
    }


}
