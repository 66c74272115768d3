/*
 * Fixed holder of a command string, a get flag and a parameter, all set once in the constructor.
 * R1Command queues these and uses the command string as its duplicate key.
 */
package com.calmevel.android.project.gimbal.pojo.R1;

/**
 * 每个命令的实体类
 */

public class Command {
    private String command = null;
    private boolean isGet = false;
    private String parameter = null;

    public Command(String command, boolean isGet, String parameter) {
        this.command = command;
        this.isGet = isGet;
        this.parameter = parameter;
    }

    public String getCommand() {
        return command;
    }

    public boolean isGet() {
        return isGet;
    }

    public String getParameter() {
        return parameter;
    }
}
