package app.util.xml;

import java.util.List;

/**
 * Turns the elements it matches into objects. Subclasses override matches or accepts, and parse or
 * extract: each pair is one method under two names.
 */
public abstract class ElementProvider {
  public boolean matches(Packet packet) {
    return accepts(packet);
  }

  public boolean accepts(Packet packet) {
    return matches(packet);
  }

  public Object parse(Packet packet) {
    return extract(packet);
  }

  public Object extract(Packet packet) {
    return parse(packet);
  }

  /**
   * One item a child: matching elements parsed, every other child, text included, as it is.
   */
  public Object[] parseChildren(List<XmlNode> children) {
    final Object[] items = new Object[children.size()];
    for (int index = 0; index < items.length; index++) {
      final XmlNode child = children.get(index);
      items[index] = child instanceof Packet && matches((Packet) child) ? extract((Packet) child) : child;
    }
    return items;
  }
}
