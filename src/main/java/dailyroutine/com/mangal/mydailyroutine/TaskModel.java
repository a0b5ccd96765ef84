/*
 * Plain data holder for one stored task. The tests write it to the database through
 * DatabaseManager, and the reminder service reads it in calculateTime. It checks nothing, so every
 * field stays null until set, and reminderTime stays zero.
 */
package dailyroutine.com.mangal.mydailyroutine;

/**
 * One row of task_details. taskReminderTime is the reminder spinner position as text, and
 * reminderTime the minutes at that position.
 */
public class TaskModel {

    private String id;
    private String taskTitle;
    private String taskDescription;
    /**
     * The tests store dates as day/month/year text such as 24/12/2026 and times as HH:mm text such
     * as 09:05; nothing here parses either one.
     */
    private String taskDate;
    private String taskTime;
    private String taskReminderTime;
    private int reminderTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public String getTaskReminderTime() {
        return taskReminderTime;
    }

    public void setTaskReminderTime(String taskReminderTime) {
        this.taskReminderTime = taskReminderTime;
    }

    public int getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
    }
}
