/*
 * Carries a list of nozzle entries, each holding a name plus integer minimum and maximum spray
 * speed and flow speed. The outer class only stores the list: it is null until setPumpParams is
 * called, and getPumpParams returns the stored reference itself, so changes made through it show
 * up for every holder.
 */
package com.calmevel.android.project.agriculture.task.mode;

import java.util.List;

public class NozzleTypeInfo {

    private List<PumpParamsBean> pumpParams;

    public List<PumpParamsBean> getPumpParams() {
        return pumpParams;
    }

    public void setPumpParams(List<PumpParamsBean> pumpParams) {
        this.pumpParams = pumpParams;
    }

    /**
     * Plain holder for one nozzle's limits. Nothing here checks that a minimum is not above its
     * maximum, and unset ints stay 0 and the name stays null.
     */
    public static class PumpParamsBean {

        private int maxFlowSpeed;
        private int maxSparySpeed;
        private int minFlowSpeed;
        private int minSparySpeed;
        private String nozzleName;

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

        public String getNozzleName() {
            return nozzleName;
        }

        public void setMaxFlowSpeed(int maxFlowSpeed) {
            this.maxFlowSpeed = maxFlowSpeed;
        }

        public void setMaxSparySpeed(int maxSparySpeed) {
            this.maxSparySpeed = maxSparySpeed;
        }

        public void setMinFlowSpeed(int minFlowSpeed) {
            this.minFlowSpeed = minFlowSpeed;
        }

        public void setMinSparySpeed(int minSparySpeed) {
            this.minSparySpeed = minSparySpeed;
        }

        public void setNozzleName(String nozzleName) {
            this.nozzleName = nozzleName;
        }
    }
}
