package com.bralavik.bean;

/**
 * The answer of the upload endpoints (appweb/upload): errcode 200 on success, data.string is the
 * address of the stored file.
 */
public class UploadFileBean {
    /**
     * Success here is 200, unlike the HttpResult answers that treat 0 as success.
     */
    public int errcode;
    public String errmsg;
    /**
     * Null when the answer carries no data, so check it before reading getString.
     */
    public DataBean data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String string;

        public String getString() {
            return string;
        }

        public void setString(String string) {
            this.string = string;
        }
    }
}
