package com.valtevik.fluenta.translation.translation;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.annotation.Nonnull;

/**
 * Gives the plug-in's texts from its translations bundle.
 */
public class Translator {

  /** The translations bundle. */
  private final ResourceBundle bundle = ResourceBundle.getBundle("translation");

  /**
   * Private constructor.
   */
  private Translator() {
  }

  /**
   * Straightforward singleton implementation for lazy initialization.
   */
  private static class SingletonHelper {
    /** The instance. */
    private static final Translator INSTANCE = new Translator();
  }

  /**
   * @return the singleton instance.
   */
  public static Translator getTranslator() {
    return SingletonHelper.INSTANCE;
  }

  /**
   * @param key The translation key.
   * @return the translated text, or the key itself when it is unknown.
   */
  @Nonnull
  public String getTranslation(@Nonnull String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
