/*
 * Wraps a list of NavPageFlow tabs in one data holder.
 */
package com.lanvezo.ott.ui.model

import com.lanvezo.ott.data.entity.stream.NavPageFlow

data class TabHolder (val tabs:List<NavPageFlow>)
