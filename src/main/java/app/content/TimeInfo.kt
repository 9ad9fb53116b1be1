/*
 * Mutable record of a named start and end time, all empty by default.
 */
package app.content

data class TimeInfo(var startTime:String="",
                    var endTime:String="",
                    var name:String="")
