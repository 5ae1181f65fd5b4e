/*
 * Tracks upload tasks in a static list shared by all callers. register wraps a job and adds its
 * task, create wraps a job without tracking it, and unregister removes the first task whose job id
 * matches.
 */
package com.youzan.mobile.zanuploader.upload;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

final class UploadTaskRegistry {
  private static List<UploadJobTask> uploadTasks = new ArrayList<>();

  static UploadJobTask register(UploadJob job) {
    UploadJobTask uploadTask = new UploadJobTask(job);
    uploadTasks.add(uploadTask);
    return uploadTask;
  }

  static UploadJobTask create(UploadJob job) {
    return new UploadJobTask(job);
  }

  static void unregister(UploadJob request) {
    UploadJobTask taskToRemove = findTask(request);
    if (taskToRemove != null) {
      uploadTasks.remove(taskToRemove);
    }
  }

  @Nullable
  private static UploadJobTask findTask(UploadJob job) {
    final String jobId = job.getId();
    // A job with an empty id matches no task, so unregister removes nothing for it.
    if (StringUtils.isEmpty(job.getId())) {
      return null;
    }

    for (UploadJobTask task : uploadTasks) {
      if (!StringUtils.isEmpty(task.getJobId()) && task.getJobId().equals(jobId)) {
        return task;
      }
    }

    return null;
  }
}
