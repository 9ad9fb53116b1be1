package com.lanvezo.ott.proxy.authen

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanvezo.ott.manager.authen.pojo.MemberInfo

/**
 * Fills MemberInfoList from MemberContent (the JSON of the login's Member list). A missing or
 * unreadable content leaves the list empty.
 */
fun initMemberInfo(profile: UserProfile) {
    profile.MemberInfoList.clear()
    val content = profile.MemberContent
    if (content.isNullOrBlank()) {
        return
    }
    try {
        val list: List<MemberInfo>? = Gson().fromJson(content, object : TypeToken<List<MemberInfo>>() {}.type)
        list?.filterNotNull()?.let { profile.MemberInfoList.addAll(it) }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/** True when one of the user's memberships carries the "no_ads" privilege. */
fun canRemovePreAd(profile: UserProfile): Boolean {
    return profile.MemberInfoList.any { info ->
        info.orderPrivileges?.any { it != null && it.code == "no_ads" } == true
    }
}
