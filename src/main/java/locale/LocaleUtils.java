package locale;

import java.util.Locale;

/**
 * Reads the language setting, a locale tag such as "en", "pt-BR" or "pt_BR".
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /**
     * The locale of the tag; null when the tag is empty or names no language.
     */
    public static Locale fromTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            return null;
        }
        Locale locale = Locale.forLanguageTag(tag.replace('_', '-'));
        return locale.getLanguage().isEmpty() ? null : locale;
    }
}
