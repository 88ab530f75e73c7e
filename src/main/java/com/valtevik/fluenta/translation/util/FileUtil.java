package com.valtevik.fluenta.translation.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.annotation.Nonnull;

/**
 * File helpers.
 */
public class FileUtil {

  /**
   * Private constructor.
   */
  private FileUtil() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Creates the folder and its missing parents.
   * 
   * @param folder The folder.
   * @throws IOException If it cannot be created, for example because a file has its path.
   */
  public static void makeDirectories(@Nonnull File folder) throws IOException {
    Files.createDirectories(folder.toPath());
  }

  /**
   * Copies a folder's content into another folder, replacing the files that are already there.
   * 
   * @param source The folder to copy.
   * @param target The folder to copy into.
   * @throws IOException If a file cannot be copied.
   */
  public static void copyFolder(@Nonnull File source, @Nonnull File target) throws IOException {
    Path sourcePath = source.toPath();
    Path targetPath = target.toPath();
    try (Stream<Path> paths = Files.walk(sourcePath)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        Path destination = targetPath.resolve(sourcePath.relativize(path).toString());
        if (Files.isDirectory(path)) {
          Files.createDirectories(destination);
        } else {
          Files.copy(path, destination, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
