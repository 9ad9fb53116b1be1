/*
 * Map from string keys to JxCategory entries, adding no members of its own.
 */
package com.lanvezo.ott.data.entity.jx

import java.util.HashMap

class LiveChannelSmartRecommend : HashMap<String,JxCategory>()
