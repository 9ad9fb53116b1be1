/*
 * Gives the DaemonService base class its task list, which here holds one authentication task from
 * AuthenTaskProvider.
 */
package com.lanvezo.ott.service;

import java.util.ArrayList;
import java.util.List;

import task.AuthenTaskProvider;
import task.PeriodicTask;

public class AuthenDaemonService extends DaemonService {

    @Override
    public List<PeriodicTask> getTasks() {
        // A new list is built on every call.
        List<PeriodicTask> tasks = new ArrayList<>();
        tasks.add(AuthenTaskProvider.createTask());
        return tasks;
    }
}
