package com.bralevo.data.bean;

/**
 * One row of the call log list: the system CallLog columns as strings, count is how many calls
 * were made with that number.
 */
public class CallLogInfo {
    public String name;
    public String number;
    public String type;
    public String date;
    public String duration;
    /**
     * Starts at 1 because each row stands for at least its own call.
     */
    public int count = 1;
}
