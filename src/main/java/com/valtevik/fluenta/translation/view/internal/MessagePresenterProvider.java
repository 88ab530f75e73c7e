package com.valtevik.fluenta.translation.view.internal;

import com.valtevik.fluenta.translation.view.internal.components.DialogType;
import com.valtevik.fluenta.translation.view.internal.components.MessageDialogBuilder;

/**
 * Message Presenter Provider
 *
 */
public class MessagePresenterProvider {
  
  /**
   * Imposed message builder
   */
  private static MessageDialogBuilder imposedBuilder;
  
  /**
   * Private constructor
   */
  private MessagePresenterProvider() {
    // Avoids instance creation
  }
  
  /**
   * Provides the message builder
   * 
   * @param title dialog title
   * @param type dialog type
   * @return {@link MessageDialogBuilder}
   */
  public static MessageDialogBuilder getBuilder(String title, DialogType type) {
    // An imposed builder is shared and changed on every call, so builders from earlier calls take
    // the new title and type too.
    if (imposedBuilder != null) {
      imposedBuilder.setTitle(title);
      imposedBuilder.setType(type);
    }
    
    // Without an imposed builder each call gets a new builder of its own.
    return imposedBuilder != null ? imposedBuilder : new MessageDialogBuilder(title, type);
  }
  
  /**
   * If a message builder is set then it will be provided instead of creating a default one
   *  
   * @param newBuilder The builder to provide, or <code>null</code> to create default ones
   */
  public static void setBuilder(MessageDialogBuilder newBuilder) {
    // The builder is a static field with no synchronization, so it applies to all later callers
    // until set back to null.
    MessagePresenterProvider.imposedBuilder = newBuilder;
  }
  

}
