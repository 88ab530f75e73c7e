package com.valtevik.fluenta.translation.util;

import com.maxprograms.languages.Language;
import com.valtevik.fluenta.translation.constants.Constants;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ro.sync.ecss.extensions.api.node.AttrValue;
import ro.sync.ecss.extensions.api.node.AuthorElement;

/**
 * Knows the languages that can be picked, by name (description) and by code. The list is made of the
 * JDK's locales that name a language, alone or with a country.
 */
public class LanguagesManager {

  /** The languages by name, sorted by name. */
  private final Map<String, Language> languagesByName = new TreeMap<>();

  /** The languages by lower-case code. */
  private final Map<String, Language> languagesByCode = new TreeMap<>();

  /**
   * Private constructor.
   */
  private LanguagesManager() {
    for (Locale locale : Locale.getAvailableLocales()) {
      if (!locale.getLanguage().isEmpty() && locale.getScript().isEmpty() && locale.getVariant().isEmpty()
          && !locale.hasExtensions()) {
        Language language = new Language(locale.toLanguageTag(), locale.getDisplayName(Locale.ENGLISH));
        languagesByName.putIfAbsent(language.getDescription(), language);
        languagesByCode.putIfAbsent(language.getCode().toLowerCase(Locale.ENGLISH), language);
      }
    }
  }

  /**
   * Straightforward singleton implementation for lazy initialization.
   */
  private static class SingletonHelper {
    /** The instance. */
    private static final LanguagesManager INSTANCE = new LanguagesManager();
  }

  /**
   * @return the singleton instance.
   */
  public static LanguagesManager getInstance() {
    return SingletonHelper.INSTANCE;
  }

  /**
   * @return the names of all languages, sorted.
   */
  @Nonnull
  public String[] getLanguagesNames() {
    return languagesByName.keySet().toArray(new String[0]);
  }

  /**
   * @param name The language name, such as French.
   * @return the language or <code>null</code> if unknown.
   */
  @Nullable
  public Language getLanguageByName(@Nullable String name) {
    return name == null ? null : languagesByName.get(name);
  }

  /**
   * @param code The language code, in any case, such as fr or en-us.
   * @return the language or <code>null</code> if unknown.
   */
  @Nullable
  public Language getLanguageByCode(@Nullable String code) {
    return code == null ? null : languagesByCode.get(code.toLowerCase(Locale.ENGLISH));
  }

  /**
   * @param rootElement The root of a ditamap.
   * @return the name of the language in the root's xml:lang, or English when it has none or it is
   *         unknown.
   */
  @Nonnull
  public String detectDitaMapLanguageName(@Nonnull AuthorElement rootElement) {
    AttrValue lang = rootElement.getAttribute("xml:lang");
    Language language = lang == null ? null : getLanguageByCode(lang.getValue());
    return language == null ? Constants.ENGLISH_LANGUAGE : language.getDescription();
  }
}
