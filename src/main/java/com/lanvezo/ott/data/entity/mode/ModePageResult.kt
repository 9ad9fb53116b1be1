/*
 * Holds a mode page's nullable list of NavPageFlow items as a CacheUnit.
 */
package com.lanvezo.ott.data.entity.mode

import com.lanvezo.ott.data.entity.stream.NavPageFlow
import app.cache.CacheUnit

class ModePageResult(
        val pageFlows: List<NavPageFlow>? = emptyList()
) : CacheUnit()
