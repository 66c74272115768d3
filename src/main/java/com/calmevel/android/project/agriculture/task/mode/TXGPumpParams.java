/*
 * Holds four integer pump limits, set once in the constructor and then only readable. The
 * constructor takes them in the order minimum spray, minimum flow, maximum spray, maximum flow,
 * which differs from the getter order, so callers must match arguments by position.
 */
package com.calmevel.android.project.agriculture.task.mode;

public class TXGPumpParams {

    private int minSparySpeed;

    private int minFlowSpeed;

    private int maxSparySpeed;

    private int maxFlowSpeed;

    public TXGPumpParams(int minSparySpeed, int minFlowSpeed, int maxSparySpeed, int maxFlowSpeed) {
        this.minSparySpeed = minSparySpeed;
        this.minFlowSpeed = minFlowSpeed;
        this.maxSparySpeed = maxSparySpeed;
        this.maxFlowSpeed = maxFlowSpeed;
    }

    public int getMaxFlowSpeed() {
        return maxFlowSpeed;
    }

    public int getMaxSparySpeed() {
        return maxSparySpeed;
    }

    public int getMinFlowSpeed() {
        return minFlowSpeed;
    }

    public int getMinSparySpeed() {
        return minSparySpeed;
    }
}
