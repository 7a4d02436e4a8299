/*
 * Runs an embedded Apache FtpServer on port 2221 whose single user comes from a properties file
 * written at start. startFtpServer writes the FtpProperties text to disk, loads it as the user
 * store, binds the listener and starts the server. It keeps the server in mFtpServer so
 * stopFtpServer can stop it later.
 */
package com.welteren.module.ftp;

import android.content.Context;

import com.welteren.module.utils.FileUtil;
import com.welteren.module.utils.PublicFunction;

import java.io.File;
import java.io.IOException;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;

public class MyFtpServer {

	private FtpServer mFtpServer;
	private FtpProperties ftpProperties = new FtpProperties();
	private String strFtpPath = "";
	private Context mContext;
	
	public MyFtpServer(Context context)
	{
		this.mContext = context;
	}
	/**
	 * @param strSrcConfigFile src ftpserver config file
	 * @param strConfigPath   config files save path
	 */
		public void startFtpServer(String strSrcConfigFile,String strConfigPath,String strFtpPath){
			PublicFunction.createFtpPath(strFtpPath);
			FtpServerFactory serverFactory =new FtpServerFactory();
			ListenerFactory factory = new ListenerFactory();
	        PropertiesUserManagerFactory usermanagerfactory = new PropertiesUserManagerFactory();
	        // Must run before the file is written, since toString reads the home directory set
	        // here.
	        ftpProperties.setHomedirectory(strFtpPath);
	        try {
				// The file path is plain concatenation, so strConfigPath needs a trailing
				// separator. A failed write is only printed, and the exists check below decides
				// whether to go on.
				FileUtil.CreateFile(strConfigPath , strSrcConfigFile);
				FileUtil.print(strConfigPath + strSrcConfigFile, ftpProperties.toString());
	        } catch (IOException e) {
				e.printStackTrace();
			}
	        
	        File configFile = new File(strConfigPath + strSrcConfigFile);
	        if (configFile.exists()) {
	        	usermanagerfactory.setFile(configFile);	
	            serverFactory.setUserManager(usermanagerfactory.createUserManager());
				
	            int port = 2221;
	            factory.setPort(port);
	            serverFactory.addListener("default", factory.createListener());
	            // Only the latest server is kept, so call stopFtpServer before starting again.
	            mFtpServer = serverFactory.createServer();				//创建ftp server
				try {
					mFtpServer.start();
				} catch(FtpException e) {
					e.printStackTrace();
				}
			}

		}

		public void stopFtpServer() {
			if (mFtpServer != null){
				mFtpServer.stop();
				// Clearing the field makes a second stop call do nothing.
				mFtpServer = null;
			}
		}
		
		public String getStrFtpPath() {
			return strFtpPath;
		}
		
		public void setStrFtpPath(String strFtpPath) {
			this.strFtpPath = strFtpPath;
		}
		
		/**
		 * 不优先使用IPv6地址
		 */
		static {
			// Set once when the class loads, before any listener opens a socket, so address
			// lookups favor IPv4.
			System.setProperty("java.net.preferIPv6Addresses","false");  
		}
}
