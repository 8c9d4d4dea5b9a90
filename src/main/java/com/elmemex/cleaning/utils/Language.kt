package com.elmemex.cleaning.utils

import java.util.Locale

enum class Language {
    zh_CN, en
}

/** The phone's language: Chinese or anything else. */
fun getLanguage(): Language = if (Locale.getDefault().language == "zh") Language.zh_CN else Language.en

val language: Language
    @JvmName("language") get() = getLanguage()

/** Month names by zero-based month; Undecimber stands for a month outside 0..11. */
enum class MonthIndexMap(val month: Int) {
    January(0), February(1), March(2), April(3), May(4), June(5), July(6), August(7),
    September(8), October(9), November(10), December(11), Undecimber(12)
}

/** A month group's title: "2024年5月" in Chinese, else "May 2024" (month zero-based). */
fun monthTitle(year: Int, month: Int): String = if (language == Language.zh_CN) {
    "${year}年${month + 1}月"
} else {
    "${(MonthIndexMap.values().find { it.month == month } ?: MonthIndexMap.Undecimber).name} $year"
}
