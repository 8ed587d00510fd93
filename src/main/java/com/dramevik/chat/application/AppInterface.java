/*
 * Two start-up steps that App.onCreate calls in order: initApp with the Application, then
 * createDirectories with the folder paths to make.
 */
package com.dramevik.chat.application;

import android.content.Context;

import java.util.List;

/**
 * What the chat program does when it starts or restarts (see AppInterfaceImpl).
 */
public interface AppInterface {
    void initApp(Context context);

    void createDirectories(List<String> paths);
}
