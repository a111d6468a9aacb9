package com.welrilio.wfx.assistant;

/** Body of ApiService.queryBackupDomain; no caller builds one yet. */
public class BackupDomainRequest {
}
