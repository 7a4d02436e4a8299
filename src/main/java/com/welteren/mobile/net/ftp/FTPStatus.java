/*
 * Groups integer status codes by operation for IRetrieveListener callbacks. In every group 0 is
 * SUCCESSS and 1 is FAIL. FTP_CONFIG and FTP_CONNECT hold the same four values, while FTP_DOWNLOAD
 * and FTP_UPLOAD add LOADING as 2. FTPManager reports codes from FTP_CONNECT and FTP_DOWNLOAD.
 */
package com.welteren.mobile.net.ftp;

public class FTPStatus {

    public static class FTP_CONFIG {
        public static final int FAIL = 1;
        public static final int SUCCESSS = 0;
        public static final int DISCONNECT = 2;
        public static final int FILE_NOTEXISTS = 3;
    }

    public static class FTP_CONNECT {
        public static final int FAIL = 1;
        public static final int SUCCESSS = 0;
        public static final int DISCONNECT = 2;
        public static final int FILE_NOTEXISTS = 3;
    }

    public static class FTP_DOWNLOAD {
        public static final int FAIL = 1;
        public static final int LOADING = 2;
        public static final int SUCCESSS = 0;
    }

    public static class FTP_DELETEFILE {
        public static final int FAIL = 1;
        public static final int SUCCESSS = 0;
    }

    public static class FTP_UPLOAD {
        public static final int FAIL = 1;
        public static final int LOADING = 2;
        public static final int SUCCESSS = 0;
    }
}
