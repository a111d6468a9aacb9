package com.example.bytedancebi;

/** A screen that names itself in BI events. */
public interface PageNameProvider {
    String getPageName();
}
