/*
 * Background job for the survey reminder that stores true under "opendialog" in the Paper book and
 * always reports success, changing nothing else.
 */
package com.fenlelio.phonemicchart;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import io.paperdb.Paper;

/**
 * Survey reminder. Turns the "opendialog" flag back on, so the survey dialog shows on the next
 * start, and HomeActivity shows it at once when it sees this work succeed.
 */
public class Worker extends androidx.work.Worker {

    public Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Paper is initialised here so the write works whatever else has or hasn't run in the
        // process first.
        Paper.init(getApplicationContext());
        Paper.book().write("opendialog", true);
        return Result.success();
    }
}
