/*
 * Holds a request outcome: a status code, a result string (for the downloader, the local file
 * path) and, optionally, the downloaded file set after construction.
 */
package com.obleto.net;

import java.io.File;

public class MGHTTPResponseObject {

    public Integer mResponseCode = 0;
    public String mResponseString = null;
    public File mFile = null;

    public MGHTTPResponseObject(Integer mResponseCode, String mResponseString) {
        this.mResponseCode = mResponseCode;
        this.mResponseString = mResponseString;
    }

    public void setFile(File resFile){
        this.mFile = resFile;
    }

    public File getFile(){
        return this.mFile;
    }
}
