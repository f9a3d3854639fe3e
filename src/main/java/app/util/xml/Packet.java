package app.util.xml;

import app.tree.TreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed element. Attributes keep their xmlns declarations, and the namespace is resolved
 * through them, up the parents.
 */
public final class Packet extends XmlNode {
  public final String name;
  public final Map<String, String> attributes = new LinkedHashMap<>();
  public final List<XmlNode> children = new ArrayList<>();
  private final String prefix;

  public Packet(String prefix, String name) {
    super(null);
    this.prefix = prefix;
    this.name = name;
  }

  public final String getAttribute(String name) {
    return attributes.get(name);
  }

  public final boolean hasNamespace(String namespace) {
    final String declaration = prefix == null ? "xmlns" : "xmlns:" + prefix;
    for (TreeNode node = this; node instanceof Packet; node = node.getParent()) {
      final String value = ((Packet) node).attributes.get(declaration);
      if (value != null) {
        return value.equals(namespace);
      }
    }
    return false;
  }

  /**
   * The text of every text node inside the element, in document order; empty when there is none.
   */
  public final String getText() {
    final StringBuilder text = new StringBuilder();
    for (XmlNode child : children) {
      text.append(child instanceof Packet ? ((Packet) child).getText() : child.toString());
    }
    return text.toString();
  }

  @Override
  public final String toString() {
    final XmlBuilder builder = new XmlBuilder(prefix, name);
    for (Map.Entry<String, String> attribute : attributes.entrySet()) {
      builder.attribute(attribute.getKey(), attribute.getValue());
    }
    return builder.append(children.toArray());
  }
}
