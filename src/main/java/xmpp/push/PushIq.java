package xmpp.push;

import app.util.xml.XmlBuilder;

/**
 * Holds a push action and any content objects, and writes a push element in the push namespace
 * with the action attribute, passing the varargs to build as its content.
 */
public final class PushIq {
  private final String action;
  private final Object[] args;

  public PushIq(String action, Object... args) {
    this.action = action;
    this.args = args;
  }

  @Override
  public final String toString() {
    final XmlBuilder builder = new XmlBuilder("push");
    builder.attribute("xmlns", "http://push.example/protocol/push/gcm");
    builder.attribute("action", action);
    return builder.build(args);
  }
}
