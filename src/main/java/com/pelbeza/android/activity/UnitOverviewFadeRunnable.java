package com.pelbeza.android.activity;

class UnitOverviewFadeRunnable implements Runnable {
    final UnitOverviewFadeTimerTask task;

    UnitOverviewFadeRunnable(UnitOverviewFadeTimerTask task) {

        this.task = task;
    }

    @Override
    public void run() {
        // The index is 0-based, and chaining stops at courseIndex or at the end of the array.
        // Example: courseIndex 2 lights images 0, 1 and 2.
        if (task.index < task.activity.treeImages.length) {
            task.activity.treeImages[task.index].setAlpha(255);
            if (task.index < task.activity.courseIndex) {
                task.activity.scheduleTreeAnimation(task.index + 1);
            }
        }
    }
}
