package com.galtenor.kxqp.model;

/**
 * Server config of the assistant (other-ABI) package, in Gson nesting.
 */
public class AbiConfigBean {
    public DataBean data;

    public static class DataBean {
        public PkgBean pkg;

        public static class PkgBean {
            public String pkgName;
            public String downloadUrl;
        }
    }
}
