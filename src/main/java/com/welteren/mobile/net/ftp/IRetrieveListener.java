/*
 * Callbacks for FTP operations; FTPManager passes FTPStatus codes as status and download
 * percentages to onTrack.
 */
package com.welteren.mobile.net.ftp;

public interface IRetrieveListener {
    void onCancel(Object tag);

    void onConnectStatus(int status);

    void onDeleteStatus(int status);

    void onDone();

    void onDownloadStatus(int status);

    void onError(Object tag, int code);

    void onStart();

    void onTrack(long progress);

    void onUploadStatus(int status);
}
