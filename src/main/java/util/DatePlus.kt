package util

import java.util.Date

/**
 * The date the given number of days later (earlier for a negative number), e.g. today + 1 for
 * tomorrow's schedules.
 */
operator fun Date.plus(days: Int): Date = Date(time + days * 24L * 60 * 60 * 1000)
