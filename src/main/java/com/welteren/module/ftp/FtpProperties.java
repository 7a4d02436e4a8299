/*
 * Builds the text of a properties file for one FTP user, admin, in the key=value form that Apache
 * FtpServer's properties user manager reads.
 */
package com.welteren.module.ftp;

public class FtpProperties {

	/**
	 *  必须登录
	 */
	private String 	password	 = "ftpserver.user.admin.userpassword=<PASSWORD_HASH>\n";
	private String 	homedirectory = "ftpserver.user.admin.homedirectory=/mnt/sdcard/SampleVendor/Ftp\n";
	private String 	adminOther = "ftpserver.user.admin.enableflag=true\n" +
			"ftpserver.user.admin.writepermission=true\n"+
			"ftpserver.user.admin.maxloginnumber=0\n" +
			"ftpserver.user.admin.maxloginperip=0\n"+
			"ftpserver.user.admin.idletime=0\n"+
			"ftpserver.user.admin.uploadrate=0\n"+
			"ftpserver.user.admin.downloadrate=0";


	public String getHomedirectory() {
		return homedirectory;
	}

	public void setHomedirectory(String homedirectory) {
		// Keeps the whole property line, so getHomedirectory returns text like
		// ftpserver.user.admin.homedirectory=/data/ftp plus a newline, not the bare path.
		this.homedirectory = "ftpserver.user.admin.homedirectory=" + homedirectory + "\n";
	}

	@Override
	public String toString() {
		return password + homedirectory + adminOther; 
	}

	
	
}
