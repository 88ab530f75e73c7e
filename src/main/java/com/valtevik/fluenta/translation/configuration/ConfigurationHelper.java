package com.valtevik.fluenta.translation.configuration;

import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.util.FileUtil;
import com.valtevik.fluenta.translation.util.LoggerUtil;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

/**
 * This is a helper class for installing the fluenta needed configurations on local disk. If such already exist within 
 * the fluenta folder, they will be updated.
 */
public class ConfigurationHelper {
  
  /** Logger instance. */
  private static final Logger LOGGER = LoggerUtil.createLogger(ConfigurationHelper.class);
  
  /**
   * This is utility class with only static helper methods, so instantiation is not allowed.
   */
  private ConfigurationHelper() {
    // Throwing here also stops reflective instantiation.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }
  
  /**
   * Copies the catalog, XML filter and segmentation rules folders from the distributive folder into the
   * working one, overwriting the configurations that already exist there.
   * @param fluentaFolder - The working directory.
   * @param pluginConfigDir - Distributive configuration directory.
   */
  public static void installConfigurations(@Nonnull File fluentaFolder, @Nonnull File pluginConfigDir) {
    // Any IOException aborts the remaining copies; for example, a failure on catalog leaves
    // xmlfilter and srx uncopied.
    try {
      File catalogFolder = new File(fluentaFolder, Constants.CATALOG_FOLDER_NAME);
      FileUtil.copyFolder(new File(pluginConfigDir, Constants.CATALOG_FOLDER_LOCATION), catalogFolder);
      
      File filtersFolder = new File(fluentaFolder, Constants.XML_FILTER_FOLDER_NAME);
      FileUtil.copyFolder(new File(pluginConfigDir, Constants.XML_FILTER_FOLDER_LOCATION), filtersFolder);
      
      File srxFolder = new File(fluentaFolder, Constants.SRX_FOLDER_NAME);
      FileUtil.copyFolder(new File(pluginConfigDir, Constants.SRX_FOLDER_LOCATION), srxFolder);
    } catch (IOException ex) {
      // A failure is only logged, and the caller is not informed.
      LOGGER.error(ex.getMessage(), ex);
    }
  }
}
