package epg.callback

/**
 * The data layer's name for the EPG result callback (OttDataManager); it is the same interface as
 * EpgResultListener.
 */
typealias EpgDataCallBack = EpgResultListener
