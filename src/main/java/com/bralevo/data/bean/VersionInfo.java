package com.bralevo.data.bean;

/**
 * Answer of apisc/clientVersion: the latest version code, whether the update is forced ("1") or
 * optional ("0"), its message and the download address.
 */
public class VersionInfo {
    /**
     * A non-numeric version fails the whole parse (errcode -1). A missing one gives 0.
     */
    public int version;
    public String forced;
    public String msg;
    public String url;
}
