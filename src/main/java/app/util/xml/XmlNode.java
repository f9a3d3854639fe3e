package app.util.xml;

import app.tree.TreeNode;

/**
 * A node of a parsed element's children: a text node, whose toString is its text, or a Packet.
 */
public class XmlNode implements TreeNode {
  private final String text;
  private TreeNode parent;

  public XmlNode(String text) {
    this.text = text;
  }

  @Override
  public final void setParent(TreeNode parent) {
    this.parent = parent;
  }

  @Override
  public final TreeNode getParent() {
    return parent;
  }

  @Override
  public String toString() {
    return text;
  }
}
