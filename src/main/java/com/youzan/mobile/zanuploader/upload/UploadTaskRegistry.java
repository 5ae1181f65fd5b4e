package com.youzan.mobile.zanuploader.upload;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Static, unsynchronized list of running tasks. Tasks from create() are never added, so unregister
 * finds nothing for them.
 */
final class UploadTaskRegistry {
  private static List<UploadTask2> uploadTasks = new ArrayList<>();

  static UploadTask2 register(UploadJob job) {
    UploadTask2 uploadTask2 = new UploadTask2(job);
    uploadTasks.add(uploadTask2);
    return uploadTask2;
  }

  static UploadTask2 create(UploadJob job) {
    return new UploadTask2(job);
  }

  /**
   * Removes only the first task whose job id matches. Jobs with an empty id are never matched.
   */
  static void unregister(UploadJob request) {
    UploadTask2 taskToRemove = findTask(request);
    if (taskToRemove != null) {
      uploadTasks.remove(taskToRemove);
    }
  }

  @Nullable
  private static UploadTask2 findTask(UploadJob job) {
    final String jobId = job.getId();
    if (StringUtils.isEmpty(job.getId())) {
      return null;
    }

    for (UploadTask2 task : uploadTasks) {
      if (!StringUtils.isEmpty(task.getJobId()) && task.getJobId().equals(jobId)) {
        return task;
      }
    }

    return null;
  }
}
