/* Small working replacement for the Fluenta translation engine (not served by any registry), written from the plug-in's calls. */
package com.maxprograms.utils;

import java.io.File;
import java.io.IOException;

/**
 * Where the engine keeps its settings and data.
 */
public class Preferences {
  /** System property that points the folder elsewhere, as tests do. */
  public static final String DIR_PROPERTY = "fluenta.preferences.dir";

  private Preferences() {
  }

  /**
   * @return the folder, created if missing: the one the system property names, else .fluenta in the
   *         user's home.
   * @throws IOException If it cannot be created.
   */
  public static File getPreferencesDir() throws IOException {
    String dir = System.getProperty(DIR_PROPERTY);
    File folder = dir != null ? new File(dir) : new File(System.getProperty("user.home"), ".fluenta");
    if (!folder.isDirectory() && !folder.mkdirs()) {
      throw new IOException("Cannot create " + folder);
    }
    return folder;
  }
}
