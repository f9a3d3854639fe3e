/*
 * Checks XmlBuilder output: escaped attributes, null attributes or content omitted, empty content
 * self-closing, and prefixed start tags.
 */
package app.util.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlBuilderTest {
  @Test public void writesAttributesAndContent() {
    assertEquals("<a x=\"&lt;&amp;&quot;\"/>", new XmlBuilder("a").attribute("x", "<&\"").attribute("y", null).build());
    assertEquals("<a/>", new XmlBuilder("a").append((Object[]) null));
    assertEquals("<a/>", new XmlBuilder("a").build(null, ""));
    assertEquals("<a><b/></a>", new XmlBuilder("a").build(null, "<b/>"));
    assertEquals("<s:a xmlns:s=\"u\" id=\"1\">", new XmlBuilder("s", "a").attribute("xmlns", "s", "u").attribute("id", 1).buildStartTag());
    // buildOpenTag leaves out the attributes that buildStartTag writes.
    assertEquals("<s:a>", new XmlBuilder("s", "a").attribute("id", 1).buildOpenTag());
  }
}
