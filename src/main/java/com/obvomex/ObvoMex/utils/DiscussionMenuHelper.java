package com.obvomex.ObvoMex.utils;

/** The group chat's menu actions. */
public class DiscussionMenuHelper {

    /** Creates an invite code for a group and shares it. */
    public interface DiscussionInviteCodeListener {
        void CreateInviteCode(String gId, String gName);
    }
}
