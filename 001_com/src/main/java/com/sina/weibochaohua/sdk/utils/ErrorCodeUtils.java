package com.sina.weibochaohua.sdk.utils;

/**
 * Error codes with a string name returned by toString and an integer returned by code(); the name
 * is "C" followed by the number.
 */
public enum ErrorCodeUtils {
    //The parameters passed to the file upload interface are incorrect
    ERROR_CODE_FILE_UPLOAD_PARAM_ILLEGAL("C7001",7001),
    //Failed to initialize file upload task
    ERROR_CODE_FILE_UPLOAD_INIT("C8996",8996),
    //File data transmission failed
    ERROR_CODE_FILE_UPLOAD_SEND("C8995",8995),
    //File not found
    ERROR_CODE_FILE_UPLOAD_FILE_NOT_FOUND("C8998",8998),
    //Data parsing error
    ERROR_CODE_DATA_PASER_ERROR("C9102",9102),
    //Location failed
    ERROR_CODE_LOCATION_ERROR("C9103",9103),
    //Connection timeout
    ERROR_CODE_CONNECTTIMEOUTEXCEPTION("C-1000",-1000),
    //Data receive timeout
    ERROR_CODE_SOCKETTIMEOUTEXCEPTION("C-1001", -1001),
    /**
     * Code used when no more specific code applies.
     */
    ERROR_CODE_DEFAULT("C-1002", -1002),
    //No route to host
    ERROR_CODE_NOROUTETOHOSTEXCEPTION("C-1003", -1003),
    //Security certificate verification failed
    ERROR_CODE_SSLEXCEPTION("C-1004", -1004),
    //Failed to establish socket connection
    ERROR_CODE_SOCKETEXCEPTION("C-1005", -1005),
    //DNS resolution failed
    ERROR_CODE_UNKNOWNHOSTEXCEPTION("C-1006", -1006),
    //Unknown server error
    ERROR_CODE_SERVER_UNKNOW_ERROR("C-72002", -72002),
    //Internal error
    ERROR_CODE_INTERNAL_ERROR("C7002", 7002),
    //Network error
    ERROR_CODE_NETIO_ERROR("C7003",7003),
    //Network is not connected
    ERROR_CODE_NOSIGNALEXCEPTION("C7004",7004),
    //Sending service has been destroyed
    ERROR_CODE_SEND_SERVICE_DESTORY("C7005",7005),

    //Picture download failed with an unknown exception
    ERROR_CODE_PICDOWNLOAD_UNKNOWNEXCEPTION("C8000",8000),
    //Failed to connect to host server
    ERROR_CODE_PICDOWNLOAD_HTTPHOSTCONNECTEXCEPTION("C8001",8001),
    //Connection timeout
    ERROR_CODE_PICDOWNLOAD_CONNECTIONTIMEOUTEXCEPTION("C8002",8002),
    //HTTP protocol error
    ERROR_CODE_PICDOWNLOAD_CLIENTPROTOCOLEXCEPTION("C8003",8003),
    //DNS resolution failed
    ERROR_CODE_PICDOWNLOAD_UNKNOWNHOSTEXCEPTION("C8004",8004),
    //Security certificate verification failed
    ERROR_CODE_PICDOWNLOAD_SSLEXCEPTION("C8005",8005),
    //Data receive timeout
    ERROR_CODE_PICDOWNLOAD_SOCKETTIMEOUTEXCEPTION("C8006",8006),
    //Failed to establish socket connection
    ERROR_CODE_PICDOWNLOAD_SOCKETEXCEPTION("C8007",8007),
    //File not found
    ERROR_CODE_PICDOWNLOAD_FILENOTFOUNDEXCEPTION("C8008",8008),
    //File read and write error
    ERROR_CODE_PICDOWNLOAD_IOEXCEPTION("C8009",8009),

    // interrupted when do io
    ERROR_CODE_INTERRUPTED_IO_EXCEPTION("C8010",8010),

    // interrupted caller
    ERROR_CODE_INTERRUPTED_EXCEPTION("C8011",8011),

    /**
     * Negative codes near -1000 cover network exceptions, 7000s send and upload, 8000s picture
     * download.
     */
    ERROR_CODE_IGNORE("C-9001",-9001),

    ;

    private String codeName = "";

    private int code = 0;

    public int code() {
        return code;
    }

    @Override
    public String toString() {
        return codeName;
    }

    private ErrorCodeUtils(String strCode, int code) {
        codeName = strCode;
        this.code = code;
    }

    /**
     * @return false for the listed server error codes, true for all others
     */
    public static boolean isReservationCode(int code) {
        boolean ret = true;
        switch (code) {
            case 10003:
            case 10013:
            case 10014:
            case 10016:
            case 10017:
            case 20005:
            case 20006:
            case 20015:
            case 20018:
            case 20022:
            case 20044:
            case 20506:
            case 20511:
            case 20603:
            case 20704:
            case 20705:
            case 20801:
            case 21203:
            case 21211:
            case 21212:
            case 21296:
            case 21297:
            case 21299:
            case 24515:
            case 24522:
            case 24525:
            case 1040002:
                ret = false;
                break;
            default:
                break;
        }
        return ret;
    }
}
