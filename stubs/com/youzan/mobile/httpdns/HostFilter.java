package com.youzan.mobile.httpdns;

/**
 * Stand-in for Youzan's HTTP DNS library, which can't be had here: says which hosts HttpDns must
 * leave to the system resolver.
 */
public interface HostFilter {

    boolean isFiltered(String hostname);
}
