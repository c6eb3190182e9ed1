/*
 * Makes one result image fully opaque on the UI thread and chains on to the next. index is
 * 1-based, so index 1 lights treeImages[0], and the chain continues until correctCount.
 */
package com.pelbeza.android.activity;

class ReviewResultFadeRunnable implements Runnable {
    final ReviewResultFadeTimerTask task;

    ReviewResultFadeRunnable(ReviewResultFadeTimerTask task) {

        this.task = task;
    }

    @Override
    public void run() {
        task.activity.treeImages[task.index - 1].setAlpha(255);
        if (task.index < task.activity.correctCount) {
            task.activity.scheduleAnimation(task.index+ 1);
        }
    }
}
