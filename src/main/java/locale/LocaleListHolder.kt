package locale

/** The user's preferred locales, in order of preference. */
class LocaleListHolder(val localeList: List<LocaleWrapper>)
