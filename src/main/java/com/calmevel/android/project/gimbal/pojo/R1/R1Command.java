/*
 * Keeps an ordered queue of Command objects in which each command string appears at most once. The
 * head is the command in progress: callers read it with getCurrentCommand and drop it with
 * removeFinishedCommand once it is done. GetCommandID maps request strings to TelnetConstant IDs.
 */
package com.calmevel.android.project.gimbal.pojo.R1;

import com.calmevel.android.project.gimbal.telnet.TelnetConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义R1命令集合
 */

public class R1Command {
    private List<Command> commands = new ArrayList<Command>();

    /**
     * 获取命令ID
     */
    public static int GetCommandID(String key) {
        // Returns -1 for null, empty or unrecognised keys; matching is exact and case-sensitive
        // through compareTo.
        int id = -1;

        if (null == key || key.isEmpty()) {
            return id;
        }

        if (0 == key.compareTo(TelnetConstant.GET_TXPOWER_REQUEST)) {
            id = TelnetConstant.ID_GET_TXPOWER;
        } else if (0 == key.compareTo(TelnetConstant.SET_TXPOWER_REQUEST)) {
            id = TelnetConstant.ID_SET_TXPOWER;
        } else if (0 == key.compareTo(TelnetConstant.GET_BANDWIDTH_REQUEST)) {
            id = TelnetConstant.ID_GET_BANDWIDTH;
        } else if (0 == key.compareTo(TelnetConstant.SET_BANDWIDTH_REQUEST)) {
            id = TelnetConstant.ID_SET_BANDWIDTH;
        } else if (0 == key.compareTo(TelnetConstant.GET_FREQUENCY_REQUEST)) {
            id = TelnetConstant.ID_GET_FREQUENCY;
        } else if (0 == key.compareTo(TelnetConstant.SET_FREQUENCY_REQUEST)) {
            id = TelnetConstant.ID_SET_FREQUENCY;
        } else if (0 == key.compareTo(TelnetConstant.GET_WIRELESS_STATUS)) {
            id = TelnetConstant.ID_GET_WIRELESS_STATUS;
        }

        return id;
    }

    public void addCommand(Command command) {
        if (null == command) {
            return;
        }

        String key = command.getCommand();
        if (null == key || key.isEmpty()) {
            return;
        }

        // A key already queued, the head included, is dropped, so asking for the same request
        // again while it is pending queues it only once.
        if (commands.isEmpty()) {
            commands.add(command);
        } else {
            boolean exist = false;
            for (int i = 0; i < commands.size(); i += 1) {
                if (0 == commands.get(i).getCommand().compareTo(key)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                commands.add(command);
            }
        }
    }

    public synchronized Command getCurrentCommand() {
        if (commands == null || commands.isEmpty()) {
            return null;
        }

        // Does not remove the head; it stays current until removeFinishedCommand is called.
        return commands.get(0);
    }

    public boolean isCommandQueueEmpty() {
        return (commands == null || commands.isEmpty());
    }

    public synchronized void removeAllCommands() {
        if (null != commands) {
            commands.clear();
        }
    }

    /**
     * Removes only the head, moving the next queued command up; does nothing on an empty queue.
     */
    public synchronized void removeFinishedCommand() {
        if (commands != null && !commands.isEmpty()) {
            commands.remove(0);
        }
    }
}
