package timeline

import java.util.Locale

/**
 * Scales of the playback time ruler: how many minutes one ruler step covers. prev gives the finer
 * scale and next the coarser one; both give null at the ends of the range.
 */
enum class TimeGapEnum(private val minutes: Int) {
    ONE_MINUTE(1),
    FIVE_MINUTES(5),
    TEN_MINUTES(10),
    THIRTY_MINUTES(30),
    SIXTY_MINUTES(60);

    fun gapMinutes(): Int = minutes

    /** Ruler labels from 24:00 down to 00:00, one for each step. */
    fun labels(): List<String> = (0..1440 / minutes).map {
        val minute = 1440 - it * minutes
        String.format(Locale.US, "%02d:%02d", minute / 60, minute % 60)
    }

    fun prev(gap: TimeGapEnum): TimeGapEnum? = entries.getOrNull(gap.ordinal - 1)

    fun next(gap: TimeGapEnum): TimeGapEnum? = entries.getOrNull(gap.ordinal + 1)

    companion object {
        @JvmStatic
        fun defaultGapTime(): TimeGapEnum = TEN_MINUTES

        @JvmStatic
        fun default(): TimeGapEnum = defaultGapTime()

        @JvmStatic
        fun min(): Int = entries.first().minutes

        @JvmStatic
        fun max(): Int = entries.last().minutes
    }
}
