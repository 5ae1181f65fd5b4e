package com.youzan.meiye.memberapi;

import com.youzan.meiye.memberapi.client.MemberClient;
import com.youzan.meiye.memberapi.client.ServiceLogClient;
import com.youzan.meiye.memberapi.client.TagClient;

/**
 * The member module's entry for other modules: its clients, which are those of {@link MemberApi}
 * (one set for the whole app). The member requests go through {@link MemberClient}, under each of
 * the names the callers use for it.
 */
public class MeiyeMember {

    /**
     * Created eagerly. get and getInstance return this same object.
     */
    private static final MeiyeMember INSTANCE = new MeiyeMember();

    public static MeiyeMember get() {
        return INSTANCE;
    }

    public static MeiyeMember getInstance() {
        return INSTANCE;
    }

    private MeiyeMember() {
    }

    /**
     * getMemberApi, getMemberClient, getMemberService and memberApiService return the same client
     * under four names. A change to one belongs in all four.
     */
    public MemberClient getMemberApi() {
        return MemberApi.getInstance().getMemberClient();
    }

    public MemberClient getMemberClient() {
        return MemberApi.getInstance().getMemberClient();
    }

    public MemberClient getMemberService() {
        return MemberApi.getInstance().getMemberClient();
    }

    public MemberClient memberApiService() {
        return MemberApi.getInstance().getMemberClient();
    }

    public ServiceLogClient getServiceLogClient() {
        return MemberApi.getInstance().getServiceLogClient();
    }

    public TagClient getTagClient() {
        return MemberApi.getInstance().getTagClient();
    }
}
