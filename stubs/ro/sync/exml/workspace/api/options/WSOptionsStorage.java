/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.options;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Options kept for plug-ins; this stand-in keeps them for the run.
 */
public class WSOptionsStorage {
  /** The stored options. */
  private final Map<String, String> options = new ConcurrentHashMap<>();

  /**
   * @param key The option key.
   * @param defaultValue Returned when nothing is stored.
   * @return the stored value or the default.
   */
  public String getOption(String key, String defaultValue) {
    return options.getOrDefault(key, defaultValue);
  }

  /**
   * @param key The option key.
   * @param value The value, <code>null</code> removes it.
   */
  public void setOption(String key, String value) {
    if (value == null) {
      options.remove(key);
    } else {
      options.put(key, value);
    }
  }
}
