/*
 * Connection settings for FTPManager; port is text parsed on connect.
 */
package com.welteren.mobile.net.ftp;

public class FTPConfig {
    public String hostName;
    public String port;
    public String pwd;
    public String user;
}
