/*
 * Writes the text of one element. The constructor starts the tag with its qualified name and the
 * attribute calls extend it. build or append then closes it, either as a self-closing tag or as a
 * start tag, the content and an end tag. Closing never changes the buffered tag, so the same
 * builder can be finished more than once.
 */
package app.util.xml;

import android.support.v4.a.Utils;

/**
 * Writes one element. Attribute values and text nodes are escaped; other content is written as its
 * toString, since it is markup already.
 */
public final class XmlBuilder {
  private final String name;
  private final StringBuilder tag;

  public XmlBuilder(String name) {
    this(null, name);
  }

  public XmlBuilder(String prefix, String name) {
    // With a prefix the name becomes prefix:name, and that form is used in both the start tag and
    // the end tag.
    this.name = prefix == null ? name : prefix + ":" + name;
    this.tag = new StringBuilder("<").append(this.name);
  }

  public final XmlBuilder attribute(String name, Object value) {
    // A null value leaves the attribute out entirely.
    if (value != null) {
      tag.append(' ').append(name).append("=\"").append(Utils.escapeHtml(value.toString())).append('"');
    }
    return this;
  }

  /**
   * Declares a prefix, as in xmlns:stream.
   */
  public final XmlBuilder attribute(String name, String prefix, String value) {
    return attribute(name + ":" + prefix, value);
  }

  public final String build() {
    return tag + "/>";
  }

  public final String build(Object... content) {
    return append(content);
  }

  public final String append(Object... content) {
    final StringBuilder body = new StringBuilder();
    if (content != null) {
      for (Object item : content) {
        if (item instanceof XmlNode && !(item instanceof Packet)) {
          body.append(Utils.escapeHtml(item.toString()));
        } else if (item != null) {
          body.append(item);
        }
      }
    }
    // Content that adds no text, whether empty, null or all nulls, gives a self-closing tag.
    return body.length() == 0 ? build() : buildStartTag() + body + "</" + name + ">";
  }

  public final String buildStartTag() {
    return tag + ">";
  }

  /**
   * Unlike buildStartTag, this leaves out every attribute.
   */
  public final String buildOpenTag() {
    return "<" + name + ">";
  }
}
