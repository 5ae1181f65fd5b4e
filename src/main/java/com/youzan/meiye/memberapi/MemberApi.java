/*
 * Holds one member client, one service log client and one tag client behind a single shared
 * instance, so callers reach every client through getInstance(). The private constructor blocks
 * any other instance, so each of the three clients exists only once here.
 */
package com.youzan.meiye.memberapi;

import com.youzan.meiye.memberapi.client.MemberClient;
import com.youzan.meiye.memberapi.client.ServiceLogClient;
import com.youzan.meiye.memberapi.client.TagClient;

public class MemberApi {

    /**
     * Created eagerly when the class loads, which also builds the three clients and their network
     * services at that moment.
     */
    private static MemberApi instance = new MemberApi();

    private MemberClient memberClient = new MemberClient();

    private ServiceLogClient serviceLogClient = new ServiceLogClient();

    private TagClient tagClient = new TagClient();

    public static MemberApi getInstance() {
        return instance;
    }

    private MemberApi() {
    }

    public MemberClient getMemberClient() {
        return memberClient;
    }

    public ServiceLogClient getServiceLogClient() {
        return serviceLogClient;
    }

    public TagClient getTagClient() {
        return tagClient;
    }
}
