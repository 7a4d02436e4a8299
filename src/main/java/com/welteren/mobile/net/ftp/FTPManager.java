/*
 * Wraps one reusable Apache Commons Net FTPClient to list a remote path and to download a single
 * file with resume and percentage progress. Each public operation first calls openConnect, which
 * connects to the host and port in the FTPConfig, logs in, and switches to passive binary mode.
 * Results go to the optional IRetrieveListener as FTPStatus codes. Every listener call is guarded
 * by a null check, so no listener is required. After a successful connect, downloadSingleFile
 * closes the session itself on each path that returns.
 */
package com.welteren.mobile.net.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPManager {
    /**
     * Optional; set through setListener before an operation so its callbacks are received.
     */
    IRetrieveListener retrieveListener;
    FTPConfig ftpConfig = new FTPConfig();
    /**
     * Created once and reused, so each openConnect call connects this same client again.
     */
    volatile FTPClient ftpClient = new FTPClient();

    /**
     * Replaces the default empty config; openConnect skips connecting when this is null.
     */
    public FTPManager(FTPConfig ftpConfig) {
        this.ftpConfig = ftpConfig;
    }

    public void setListener(IRetrieveListener listener) {
        this.retrieveListener = listener;
    }

    /**
     * Returns null when connecting fails or listing throws IOException, so callers must check for
     * null before using the array.
     */
    public FTPFile[] showListFile(String filePath) {
        FTPFile[] files = null;
        try {
            if (openConnect()) {
                if (this.retrieveListener != null) {
                    this.retrieveListener.onConnectStatus(FTPStatus.FTP_CONNECT.SUCCESSS);
                }
                files = this.ftpClient.listFiles(filePath);
            } else if (this.retrieveListener != null) {
                this.retrieveListener.onConnectStatus(FTPStatus.FTP_CONNECT.FAIL);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    public void setStopDownload(Boolean isStop) {
    }

    /**
     * Listing remotePath first supplies the server size used for resume and progress, so
     * remotePath is expected to name a single file.
     */
    public void downloadSingleFile(String remotePath, String localPath, String fileName) throws Exception {
        if (openConnect()) {
            if (this.retrieveListener != null) {
                this.retrieveListener.onConnectStatus(FTPStatus.FTP_CONNECT.SUCCESSS);
            }
            FTPFile[] files = this.ftpClient.listFiles(remotePath);
            // An empty listing reports the literal 3 through onDownloadStatus, the same number
            // FILE_NOTEXISTS holds in FTP_CONNECT.
            if (files.length == 0) {
                closeConnect();
                if (this.retrieveListener != null) {
                    this.retrieveListener.onDownloadStatus(3);
                    return;
                }
                return;
            }
            File mkFile = new File(localPath);
            if (!mkFile.exists()) {
                mkFile.mkdirs();
            }
            // Plain concatenation, so localPath must end with a path separator for the file to
            // land inside that directory.
            String localSavePath = localPath + fileName;
            long serverLength = files[0].getSize();
            File localFile = new File(localSavePath);
            long localLength = 0;
            // Resume a partial download; a complete or larger local copy is downloaded again
            if (localFile.exists()) {
                localLength = localFile.length();
                if (localLength >= serverLength) {
                    File file = new File(localSavePath);
                    file.delete();
                    localLength = 0;
                }
            }
            // One percent of the server size; for 1,000,000 bytes step is 10,000. Files under 100
            // bytes give 0, and no progress is reported for them.
            long step = serverLength / 100;
            long progress = 0;
            long currentSize = 0;
            // Opened in append mode, so bytes fetched from the restart offset follow the partial
            // data already on disk.
            OutputStream out = new FileOutputStream(localFile, true);
            // Asks the server to start sending at the local length; for a 1000-byte file with 400
            // bytes on disk, the server sends the last 600.
            this.ftpClient.setRestartOffset(localLength);
            InputStream input = this.ftpClient.retrieveFileStream(remotePath);
            // Null when the server refuses to send the file, e.g. permission denied
            if (input == null) {
                out.close();
                if (this.retrieveListener != null) {
                    this.retrieveListener.onDownloadStatus(FTPStatus.FTP_DOWNLOAD.FAIL);
                }
                closeConnect();
                if (this.retrieveListener != null) {
                    this.retrieveListener.onConnectStatus(FTPStatus.FTP_CONNECT.DISCONNECT);
                }
                return;
            }
            // Reads in 1 KB chunks; with step 10,000, 50,000 written bytes give progress 5 and
            // onTrack(5).
            byte[] b = new byte[1024];
            while (true) {
                int length = input.read(b);
                if (length != -1) {
                    out.write(b, 0, length);
                    currentSize += length;
                    // Progress in percent, reported every 5 percent
                    if (step > 0 && currentSize / step != progress) {
                        progress = currentSize / step;
                        if (progress % 5 == 0 && this.retrieveListener != null) {
                            this.retrieveListener.onTrack(progress);
                        }
                    }
                } else {
                    // Both streams are closed before completePendingCommand, which reads the
                    // server's transfer-complete reply and returns false if that reply is not
                    // positive.
                    out.flush();
                    out.close();
                    input.close();
                    if (this.ftpClient.completePendingCommand()) {
                        if (this.retrieveListener != null) {
                            this.retrieveListener.onDone();
                        }
                    } else if (this.retrieveListener != null) {
                        this.retrieveListener.onDownloadStatus(FTPStatus.FTP_DOWNLOAD.FAIL);
                    }
                    closeConnect();
                    if (this.retrieveListener != null) {
                        this.retrieveListener.onConnectStatus(FTPStatus.FTP_CONNECT.DISCONNECT);
                        return;
                    }
                    return;
                }
            }
        } else if (this.retrieveListener != null) {
            this.retrieveListener.onConnectStatus(FTPStatus.FTP_CONNECT.FAIL);
        }
    }

    /**
     * Returns true only after connect, login and client setup all succeed; a non-positive reply or
     * any caught exception leaves the result false.
     */
    public Boolean openConnect() {
        Boolean isResult = false;
        if (this.ftpConfig != null) {
            this.ftpClient.setControlEncoding("UTF-8");
            try {
                // A non-numeric port throws NumberFormatException, which is caught below.
                int port = Integer.parseInt(this.ftpConfig.port);
                this.ftpClient.connect(this.ftpConfig.hostName, port);
                int reply = this.ftpClient.getReplyCode();
                if (!FTPReply.isPositiveCompletion(reply)) {
                    this.ftpClient.disconnect();
                } else {
                    this.ftpClient.login(this.ftpConfig.user, this.ftpConfig.pwd);
                    if (!FTPReply.isPositiveCompletion(this.ftpClient.getReplyCode())) {
                        this.ftpClient.disconnect();
                    } else {
                        // Takes the first word of the SYST reply, e.g. "UNIX" from "UNIX Type:
                        // L8", to pick the listing parser.
                        String systemType = this.ftpClient.getSystemName().split(" ")[0];
                        FTPClientConfig config = new FTPClientConfig(systemType);
                        config.setServerLanguageCode("zh");
                        this.ftpClient.configure(config);
                        // Passive mode has the client open the data connection, and binary type
                        // keeps file bytes unchanged in transfer.
                        this.ftpClient.enterLocalPassiveMode();
                        this.ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                        isResult = true;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isResult;
    }

    /**
     * Logs out before disconnecting; IOException from either call goes to the caller.
     */
    public void closeConnect() throws IOException {
        if (this.ftpClient != null) {
            this.ftpClient.logout();
            this.ftpClient.disconnect();
        }
    }
}
