package com.android.router.service;

import android.app.Application;

/** A module's start hook, found through java.util.ServiceLoader (META-INF/services) when the app starts. */
public interface IServiceLoader {
    void a(Application application);
}
