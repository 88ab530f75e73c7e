/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.ecss.extensions.api.node;

import java.util.Map;

/**
 * An element of an open document; this stand-in holds just its attributes.
 */
public class AuthorElement {
  /** Attribute values by qualified name. */
  private final Map<String, String> attributes;

  /**
   * @param attributes Attribute values by qualified name.
   */
  public AuthorElement(Map<String, String> attributes) {
    this.attributes = attributes;
  }

  /**
   * @param name The qualified attribute name, for example xml:lang.
   * @return the value or <code>null</code> when the attribute is absent.
   */
  public AttrValue getAttribute(String name) {
    String value = attributes.get(name);
    return value == null ? null : new AttrValue(value);
  }
}
