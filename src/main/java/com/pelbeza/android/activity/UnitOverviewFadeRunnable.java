package com.pelbeza.android.activity;

class UnitOverviewFadeRunnable implements Runnable {
    final UnitOverviewFadeTimerTask task;

    UnitOverviewFadeRunnable(UnitOverviewFadeTimerTask task) {

        this.task = task;
    }

    @Override
    public void run() {
        // The index is 0-based, and chaining stops at unitIndex or at the end of the array.
        // Example: unitIndex 2 lights images 0, 1 and 2.
        if (task.index < task.activity.treeImages.length) {
            task.activity.treeImages[task.index].setAlpha(255);
            if (task.index < task.activity.unitIndex) {
                task.activity.scheduleTreeAnimation(task.index + 1);
            }
        }
    }
}
