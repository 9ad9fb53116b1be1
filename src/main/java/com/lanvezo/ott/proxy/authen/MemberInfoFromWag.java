package com.lanvezo.ott.proxy.authen;

import com.lanvezo.ott.manager.authen.pojo.MemberInfo;

import java.util.List;

/**
 * Member info as the user centre (WAG) broadcasts it with bestv.ott.action.update.member.info.
 */
public class MemberInfoFromWag {
    private List<MemberInfo> Member;

    public List<MemberInfo> getMember() {
        return Member;
    }
}
