package com.galtenor.kxqp.model;

/** The part of the server's remote config that the screens read. */
public class GlobalConfigBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int cycleRenewMgr;

        public int getCycleRenewMgr() {
            return cycleRenewMgr;
        }
    }
}
