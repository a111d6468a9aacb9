package com.welrilio.wfx.assistant.domain;

import android.content.Context;

import com.welrilio.wfx.assistant.SpHelper;

/** Whether pages are to come from the backup domain, as the backup-domain query last said. */
public class DomainConfig {
    public static boolean useBackupDomain(Context context) {
        return SpHelper.getBoolean(context, "domain_config", "use_backup_domain", false);
    }
}
