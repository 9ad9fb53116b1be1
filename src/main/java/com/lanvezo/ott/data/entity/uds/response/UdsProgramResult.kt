/*
 * Plain wrapper around an optional item list; items stays null unless passed.
 */
package com.lanvezo.ott.data.entity.uds.response

class UdsProgramResult (val items: List<UdsProgramItem>? = null)
