package com.valtevik.fluenta.translation;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts with the plug-in started in the stand-in host and the sample map copied.
 */
abstract class StartedPluginTest {
  @TempDir
  File dir;

  /** The copied sample map. */
  File map;

  @BeforeEach
  void startPlugin() throws Exception {
    map = Ui.start(dir);
  }

  @AfterEach
  void closeWindows() throws Exception {
    Ui.closeWindows();
  }
}
