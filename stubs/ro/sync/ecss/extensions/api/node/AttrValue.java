/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.ecss.extensions.api.node;

/**
 * An attribute value of an element.
 */
public class AttrValue {
  /** The value. */
  private final String value;

  /**
   * @param value The value.
   */
  public AttrValue(String value) {
    this.value = value;
  }

  /**
   * @return the value.
   */
  public String getValue() {
    return value;
  }
}
