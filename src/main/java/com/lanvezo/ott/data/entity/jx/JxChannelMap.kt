/*
 * Maps program ids to channels, as built by JxChannelSvrModel.transform.
 */
package com.lanvezo.ott.data.entity.jx

class JxChannelMap : HashMap<String, JxChannel>()
