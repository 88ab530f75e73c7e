package com.valtevik.fluenta.translation.constants;

/**
 * General purpose constants of the plugin.
 */
public class Constants {
  
  /**
   * Property name for reviewing the current working directory.
   */
  public static final String USER_DIR = "user.dir";
  
  /**
   * Property name for reviewing the current user that using the current session.
   */
  public static final String USER_NAME = "user.name";
  
  /**
   * Name of the folder containing files, necessary for the Fluenta internal processes. 
   */
  public static final String CATALOG_FOLDER_NAME = "catalog";
  
  /**
   * Location within the plugin folder, where the catalog folder is stored.
   */
  public static final String CATALOG_FOLDER_LOCATION = "configuration/catalog";
  
  /**
   * Name of the folder containing XML filters, for different types of content.
   */
  public static final String XML_FILTER_FOLDER_NAME = "xmlfilter";
  
  /**
   * Location within the plugin folder, where the XML filters folder is stored.
   */
  public static final String XML_FILTER_FOLDER_LOCATION = "configuration/xmlfilter";
  
  /**
   * Name of the folder containing segmentation rules.
   */
  public static final String SRX_FOLDER_NAME = "srx";
  
  /**
   * Location within the plugin folder, where the segmentation rules folder is stored.
   */
  public static final String SRX_FOLDER_LOCATION = "configuration/srx";
  
  /**
   * An extension characterizing XLIFF files.
   */
  public static final String XLIFF_EXTENSION = ".xlf";
  
  /**
   * An extension characterizing TMX files.
   */
  public static final String TMX_EXTENSION = "tmx";
  
  /**
   * An extension characterizing DITAMAP files.
   */
  public static final String DITAMAP_EXTENSION = ".ditamap";
  
  /**
   * Maximum length a project name can have.
   */
  public static final int PROJECT_NAME_MAX_LENGTH = 50;
  
  /**
   * The presented delay of the status message on the bottom status bar.
   */
  public static final int STATUS_MESSAGE_PRESENTED_DELAY = 100;
  
  /**
   * Constant for an empty string without any type of characters on it.
   */
  public static final String EMPTY_STRING = "";
  
  /**
   * Underline character.
   */
  public static final char UNDERLINE = '_';
  
  /**
   * Limit of characters a memory name can have. 
   */
  public static final int MEMORY_NAME_MAX_LENGTH = 50;
  
  /**
   * The name of English Language.
   */
  public static final String ENGLISH_LANGUAGE = "English";
  
  /**
   * Constructor of this utility class, which is only supposed to be static, was made private to
   * preserve the idea of its usage, (for static constants only).
   */
  private Constants() {
    // Throwing instead of leaving the constructor empty also stops reflective instantiation.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  } 
}
