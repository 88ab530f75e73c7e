package com.valtevik.fluenta.translation.view.icons;

import java.net.URL;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the plug-in's images.
 */
public class Icons {

  /**
   * Private constructor.
   */
  private Icons() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * @param path The classpath path of the image, such as /images/Open16.png.
   * @return the icon or <code>null</code> if there is no such image.
   */
  @Nullable
  public static Icon getIcon(@Nonnull String path) {
    URL url = Icons.class.getResource(path);
    return url == null ? null : new ImageIcon(url);
  }
}
