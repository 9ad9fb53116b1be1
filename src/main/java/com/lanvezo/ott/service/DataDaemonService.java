/*
 * Gives the DaemonService base class its task list, which holds only the shared MessageUpdateTask.
 */
package com.lanvezo.ott.service;

import java.util.ArrayList;
import java.util.List;

import task.PeriodicTask;

public class DataDaemonService extends DaemonService {

    @Override
    public List<PeriodicTask> getTasks() {
        List<PeriodicTask> tasks = new ArrayList<>();
        tasks.add(MessageUpdateTask.getInstance());
        return tasks;
    }
}
