/*
 * Holds a task step's description and whether the step is completed, and both can be changed
 * through setters. The constructor stores the description as passed and always starts the step as
 * not completed. setCompleted can then mark it completed or not completed.
 */
package com.syrorel.generic.unused;

public class TaskStepListModel {
    private String TaskStepDescription;

    public String getTaskStepDescription() {
        return TaskStepDescription;
    }

    public void setTaskStepDescription(String taskStepDescription) {
        TaskStepDescription = taskStepDescription;
    }

    private boolean Completed;
    public TaskStepListModel(String description) {
        this.TaskStepDescription = description;
        this.Completed = false;
    }

    public void setCompleted(boolean completed) {
        this. Completed = completed;

    }

    public boolean isCompleted() {
        return Completed;
    }
}
