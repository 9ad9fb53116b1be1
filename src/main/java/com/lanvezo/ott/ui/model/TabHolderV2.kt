/*
 * Same kind of holder as TabHolder, but for NavPageFlowPair entries.
 */
package com.lanvezo.ott.ui.model

import com.lanvezo.ott.data.entity.stream.NavPageFlowPair

data class TabHolderV2(val tabs:List<NavPageFlowPair>)
