package com.valtevik.fluenta.translation.util;

import com.valtevik.fluenta.translation.translation.Translator;

import java.text.MessageFormat;

import javax.annotation.Nonnull;

/**
 * Text formatting helpers.
 */
public class TextFormatUtil {

  /**
   * Private constructor.
   */
  private TextFormatUtil() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * @param key The translation key of a MessageFormat pattern.
   * @param params The pattern's parameters.
   * @return the translated, formatted text.
   */
  @Nonnull
  public static String formatText(@Nonnull String key, Object... params) {
    return MessageFormat.format(Translator.getTranslator().getTranslation(key), params);
  }

  /**
   * Shortens a text longer than the maximum: its start, the suffix, then its last characters.
   * For example ("abcdefgh", 5, 0, "...") gives "abcde...".
   * 
   * @param text The text.
   * @param maxLength The length kept, without the suffix.
   * @param endLength How many of the kept characters come from the end of the text.
   * @param suffix Put where the text was cut.
   * @return the text itself when it is not longer than the maximum, else the shortened text.
   */
  @Nonnull
  public static String shortenText(@Nonnull String text, int maxLength, int endLength, @Nonnull String suffix) {
    if (text.length() <= maxLength) {
      return text;
    }
    return text.substring(0, maxLength - endLength) + suffix + text.substring(text.length() - endLength);
  }

  /**
   * @param text Text that holds HTML tags such as br.
   * @return the text as an HTML document, as Swing shows it.
   */
  @Nonnull
  public static String toHTML(@Nonnull String text) {
    return "<html>" + text + "</html>";
  }
}
