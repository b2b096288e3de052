package com.solrolin.susong.rest.manager;

public class Constants {

    public static final int TO_MAIN = 100001;
    public static final int TO_GUIDE = 100002;
    public static final int WELCOME_TIME = 2000;


    /**
     * Values compared by GenericDataManager.generateRequestCall; any other value is sent as GET.
     */
    public class REQUEST{
        public static final String DEFAULT = "default";
        public static final String GET = "get";
        public static final String POST = "post";

    }

}
