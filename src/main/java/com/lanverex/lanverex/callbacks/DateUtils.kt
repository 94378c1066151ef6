package com.lanverex.lanverex.callbacks

import android.content.Context
import com.lanverex.actifymove.R
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

object DateUtils {

    /**
     * Resolved once, on first use of DateUtils. formatDate uses it, while parseDate,
     * formatDateWithPattern and formatWithPattern use the default locale of ofPattern instead.
     */
    val locale: Locale? = DutchLocale.getDutchLocale()

    /**
     * Formats a given date using the specified date format.
     *
     * @param date The date to format. Defaults to the current date if not provided.
     * @param dateFormat The format string (e.g., "dd MMM", "yyyy-MM-dd") to apply to the date.
     * @return The formatted date string, or an empty string if [date] is null.
     */
    fun formatDate(date: LocalDate? = LocalDate.now(), dateFormat: String = "dd MMM"): String {
        // The formatter is built before the null check, so an invalid pattern throws even when
        // date is null.
        val formatter = DateTimeFormatter.ofPattern(dateFormat, locale)
        return date?.format(formatter) ?: ""
    }


    /**
     * Returns the number of days between [date] and today, together with a localized label.
     *
     * Examples:
     * - Today → the "today" string
     * - Yesterday → the "yesterday" string
     * - 2 days ago → the "day before yesterday" string
     * - Any other date → the localized day name
     *
     * @param date The date to evaluate.
     * @return A pair of the day difference and a display-ready label for the given [date].
     */
    fun getRelativeDayLabel(date: LocalDate?, context: Context): Pair<Int, String> {
        // Today is the end date, so past dates give positive counts. A future date gives a
        // negative diff and falls through to the day name. Example: a date 3 days ago gives 3 plus
        // its weekday name.
        val diff = daysBetween(date).toInt()
        val label = when (diff) {
            0 -> context.getString(R.string.today)
            1 -> context.getString(R.string.yesterday)
            2 -> context.getString(R.string.day_before_yesterday)
            else -> getLocalizedDayName(date, context)
        }
        return Pair(diff, label)
    }

    /**
     * Returns the elapsed time between [startTime] and [endTime] in the largest unit that is
     * greater than zero, with its localized unit label, or (0, seconds) if no time has passed.
     */
    fun getElapsedLabel(
        startTime: OffsetDateTime?,
        endTime: OffsetDateTime? = OffsetDateTime.now(),
        context: Context
    ): Pair<Long, String> {

        // Both instants are moved into the system zone, so years, months and days follow the
        // device's local calendar.
        val startLocalDateTime = LocalDateTime.ofInstant(
            startTime?.toInstant(), ZoneId.systemDefault()
        )

        val nowLocalDateTime = LocalDateTime.ofInstant(
            endTime?.toInstant(), ZoneId.systemDefault()
        )

        // Units are tried from largest to smallest, and each between counts only complete units.
        // Example: 1 year 11 months gives (1, year), and 25 days gives (3, weeks).
        val years = ChronoUnit.YEARS.between(startLocalDateTime, nowLocalDateTime)
        if (years > 0) {
            return Pair(
                years,
                context.getString(if (years == 1L) R.string.year else R.string.years)
            )
        }

        val months = ChronoUnit.MONTHS.between(startLocalDateTime, nowLocalDateTime)
        if (months > 0) {
            return Pair(
                months,
                context.getString(if (months == 1L) R.string.month else R.string.months)
            )
        }

        val weeks = ChronoUnit.WEEKS.between(startLocalDateTime, nowLocalDateTime)
        if (weeks > 0) {
            return Pair(
                weeks,
                context.getString(if (weeks == 1L) R.string.week else R.string.weeks)
            )
        }

        val days = ChronoUnit.DAYS.between(startLocalDateTime, nowLocalDateTime)
        if (days > 0) {
            return Pair(
                days,
                context.getString(if (days == 1L) R.string.day else R.string.days)
            )
        }

        val hours = ChronoUnit.HOURS.between(startLocalDateTime, nowLocalDateTime)
        if (hours > 0) {
            return Pair(hours, context.getString(R.string.hour))
        }

        val minutes = ChronoUnit.MINUTES.between(startLocalDateTime, nowLocalDateTime)
        if (minutes > 0) {
            return Pair(
                minutes,
                context.getString(if (minutes == 1L) R.string.minute else R.string.minutes)
            )
        }

        val seconds = ChronoUnit.SECONDS.between(startLocalDateTime, nowLocalDateTime)
        if (seconds > 0) {
            return Pair(
                seconds, context.getString(
                    if (seconds == 1L)
                        R.string.second
                    else
                        R.string.seconds
                )
            )
        }
        // This is reached when end is less than one second after start, including when end is
        // before start.
        return Pair(0L, context.getString(R.string.seconds))
    }

    /**
     * Returns the localized name of the day for the given date.
     *
     * @param date The date to extract the day name from.
     * @return The day name from the string resources of [context], or "No day" if [date] is null.
     */
    private fun getLocalizedDayName(date: LocalDate?, context: Context): String {
        // Matching is done on the enum name. A null date yields "No day".
        val dayOfWeek = date?.dayOfWeek?.name ?: return "No day"
        return when (dayOfWeek) {
            "MONDAY" -> context.getString(R.string.monday)
            "TUESDAY" -> context.getString(R.string.tuesday)
            "WEDNESDAY" -> context.getString(R.string.wednesday)
            "THURSDAY" -> context.getString(R.string.thursday)
            "FRIDAY" -> context.getString(R.string.friday)
            "SATURDAY" -> context.getString(R.string.saturday)
            "SUNDAY" -> context.getString(R.string.sunday)
            else -> "No day"
        }
    }


    /**
     * Returns the full name of the day of the week for a given [LocalDate], formatted with a specific locale.
     *
     * @param date The date from which to extract the day name. If null, returns null.
     * @return A [String] representing the full standalone day name in the locale from [DutchLocale].
     */
    fun getDayName(date: LocalDate?): String? {
        // Uses the FULL_STANDALONE locale name, not the string resources that getLocalizedDayName
        // reads.
        return date?.dayOfWeek?.getDisplayName(TextStyle.FULL_STANDALONE, DutchLocale.getDutchLocale())
    }

    /**
     * Parses a date string into a [LocalDate] using the specified format.
     *
     * @param date The date string to parse.
     * @param pattern The date format pattern (default: "dd-MM-yyyy").
     * @return A [LocalDate] object parsed from the input string.
     */
    fun parseDate(date: String, pattern: String = "dd-MM-yyyy"): LocalDate {
        // Throws DateTimeParseException when the text does not match. isValidDate is the
        // non-throwing check.
        val formatter = DateTimeFormatter.ofPattern(pattern)
        return LocalDate.parse(date, formatter)
    }

    /**
     * Formats a [LocalDate] into a string using the given format pattern.
     *
     * @param date The date to format.
     * @param pattern The output format pattern (default: "dd-MM-yyyy").
     * @return A formatted date string.
     */
    fun formatDateWithPattern(date: LocalDate, pattern: String = "dd-MM-yyyy"): String {
        val formatter = DateTimeFormatter.ofPattern(pattern)
        return date.format(formatter)
    }

    /**
     * Returns the Monday of the week for the given [time], or the original time if it's already a Monday.
     */
    fun getWeekStart(time: OffsetDateTime?): OffsetDateTime? {
        // TemporalAdjusters.previous is strictly earlier, so a Monday must be returned as is. A
        // null time compares unequal and yields null. Time of day and offset are kept, so a
        // Wednesday at 15:00 becomes the prior Monday at 15:00.
        return if (time?.dayOfWeek != DayOfWeek.MONDAY) {
            time?.with(TemporalAdjusters.previous(DayOfWeek.MONDAY))
        } else {
            time
        }
    }

    fun getWeekStart(date: LocalDate?): LocalDate? {
        return if (date?.dayOfWeek != DayOfWeek.MONDAY) {
            date?.with(TemporalAdjusters.previous(DayOfWeek.MONDAY))
        } else {
            date
        }
    }

    /**
     * Formats epoch milliseconds into a date string using the provided [DateTimeFormatter].
     *
     * @param epoch The epoch time in milliseconds.
     * @param dateTimeFormatter The [DateTimeFormatter] to use for formatting.
     * @return A formatted date string.
     */
    fun formatEpochMillis(epoch: Long, dateTimeFormatter: DateTimeFormatter): String {
        // The result depends on the device's zone, so the same epoch can format to different days
        // on different devices.
        return ZonedDateTime
            .ofInstant(Instant.ofEpochMilli(epoch), ZoneId.systemDefault())
            .format(dateTimeFormatter)
    }

    /**
     * Parses an ISO-8601 zoned date-time string and truncates it to the start of its day.
     *
     * @param date The ISO-8601 date-time string.
     * @return The start of the day as a string.
     */
    fun toStartOfDayString(date: String): String {
        // Truncation happens in the zone the string carries, and the output keeps that zone. For
        // example, 14:30+01:00 becomes 00:00+01:00 on the same day.
        return ZonedDateTime.parse(date)
            .truncatedTo(ChronoUnit.DAYS)
            .toString()
    }

    /**
     * Returns the number of weeks between [startTime] and [endTime], counting the starting week.
     * Returns 0 if [startTime] is null.
     */
    fun weeksBetween(
        startTime: OffsetDateTime?,
        endTime: OffsetDateTime = OffsetDateTime.now()
    ): Long {
        // A null start gives 0, not an exception.
        val start = startTime?.toInstant() ?: return 0L
        val today = endTime.toInstant()

        val startDate = LocalDateTime.ofInstant(start, ZoneId.systemDefault())
        val endDate = LocalDateTime.ofInstant(today, ZoneId.systemDefault())

        // Counts whole 7-day spans between local dates, not Monday-based weeks, and the +1
        // includes the starting week. Example: the same day or 6 days later gives 1, and 7 days
        // later gives 2.
        return ChronoUnit.WEEKS.between(
            LocalDate.of(startDate.year, startDate.monthValue, startDate.dayOfMonth),
            LocalDate.of(endDate.year, endDate.monthValue, endDate.dayOfMonth)
        ) + 1
    }

    /**
     * Calculates the number of calendar days between two dates.
     *
     * @param startTime The starting date.
     * @param endDate The ending date.
     * @return The number of days between start and end (full days).
     */
    fun daysBetween(startTime: LocalDate?, endDate: LocalDate? = LocalDate.now()): Long {
        // Measured between midnights, so time of day never matters. toDays truncates toward zero
        // and is negative when end is before start.
        return Duration.between(
            startTime?.atStartOfDay(),
            endDate?.atStartOfDay()
        ).toDays()
    }

    /**
     * Formats a date and time to a string using the given pattern.
     *
     * @param pattern The date-time format pattern.
     * @param current The date-time to format. Defaults to the current datetime.
     * @return A formatted string.
     */
    fun formatWithPattern(
        pattern: String?,
        current: LocalDateTime = LocalDateTime.now()
    ): String {
        // Uses the default locale, so month and day names follow the device, not DutchLocale.
        val formatter = DateTimeFormatter.ofPattern(pattern)
        return current.format(formatter)
    }

    /**
     * Validates if the input [date] can be parsed using the given [pattern].
     *
     * @param date The date string to validate.
     * @param pattern The pattern to use for parsing (default: "dd-MM-yyyy").
     * @return True if parsing is successful, false otherwise.
     */
    fun isValidDate(date: String, pattern: String = "dd-MM-yyyy"): Boolean {
        // Only parse failures are caught. An invalid pattern still throws IllegalArgumentException
        // from ofPattern.
        return try {
            val formatter = DateTimeFormatter.ofPattern(pattern)
            LocalDate.parse(date, formatter)
            true
        } catch (e: DateTimeParseException) {
            false
        }
    }
}
