/*
 * Owns one socket to the server, with a UTF-8 writer and a pull parser on its two streams. write
 * sends an object's text and flushes it. readElement pulls parser events into Packet trees and
 * returns one top-level element per call, after handing it to the provider registry, which may
 * turn it into another object. The stream header is kept in a field and becomes the parent of
 * every top-level element read after it, so namespace lookups can climb to the declarations on the
 * header. read and readUntil are built on readElement.
 */
package app.net.session;

import app.net.config.ConnectionConfig;
import app.net.session.command.ProviderRegistry;
import app.util.Logger;
import app.util.xml.ElementProvider;
import app.util.xml.Packet;
import app.util.xml.XmlNode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * One socket to the server: writes objects as their toString and reads elements back, each parsed
 * through the provider registry.
 */
public final class StreamWriter {
    private final Socket socket;
    private final Writer output;
    private final XmlPullParser parser;
    private Packet stream;
    private Logger logger;

    public StreamWriter(ConnectionConfig connectionConfig, String host, int port, boolean secure) throws IOException {
        // The secure branch takes its socket from the config's factory, which decides which
        // servers are trusted. Both branches connect here, so a failed connection throws from the
        // constructor.
        this.socket = secure ? connectionConfig.getSocketFactory().createSocket(host, port) : new Socket(host, port);
        this.output = new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8");
        try {
            this.parser = XmlPullParserFactory.newInstance().newPullParser();
            // Relaxed, so that the XML declaration of a restarted stream is skipped
            this.parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
            this.parser.setInput(new InputStreamReader(this.socket.getInputStream(), "UTF-8"));
        } catch (XmlPullParserException e) {
            // Parser setup errors become IOException, so callers handle one exception type.
            throw new IOException(e);
        }
    }

    public final void setLogger(Logger logger) {
        this.logger = logger;
    }

    public final void write(Object object) throws IOException {
        String text = object.toString();
        if (this.logger != null) {
            this.logger.debug("SENT %s", text);
        }
        this.output.write(text);
        // Each write is flushed at once, so the server gets it without waiting for more output.
        this.output.flush();
    }

    /**
     * The next element, parsed; a stream header is an element of its own. Null at the server's
     * closing tag; a stream that ends without it throws EOFException.
     */
    public final Object readElement() throws IOException {
        Packet packet = null;
        try {
            // packet is the innermost element still open inside the current top-level element;
            // null means none is open.
            for (int type = this.parser.next(); type != XmlPullParser.END_DOCUMENT; type = this.parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    // A prefixed name such as stream:features splits into the prefix stream and
                    // the name features. An unprefixed name keeps a null prefix.
                    String[] name = this.parser.getName().split(":", 2);
                    Packet child = name.length == 2 ? new Packet(name[0], name[1]) : new Packet(null, name[0]);
                    for (int index = 0; index < this.parser.getAttributeCount(); index++) {
                        child.attributes.put(this.parser.getAttributeName(index), this.parser.getAttributeValue(index));
                    }
                    if (packet != null) {
                        child.setParent(packet);
                        packet.children.add(child);
                    } else if ("stream".equals(child.name)) {
                        this.stream = child;
                        // The header is returned as soon as its start tag is read, holding only
                        // its attributes, because its end tag comes only when the whole stream
                        // closes.
                        return this.parsed(child);
                    } else {
                        // A new top-level element hangs off the stored header so its namespaces
                        // can be resolved. Before any header is read, this parent is null.
                        child.setParent(this.stream);
                    }
                    packet = child;
                } else if (type == XmlPullParser.TEXT && packet != null) {
                    XmlNode text = new XmlNode(this.parser.getText());
                    text.setParent(packet);
                    packet.children.add(text);
                } else if (type == XmlPullParser.END_TAG) {
                    if (packet == null) {
                        // With no element open, this end tag is the header's closing tag, so the
                        // stream is over.
                        return null;
                    }
                    if (packet.getParent() == this.stream) {
                        // A top-level element is done once its own end tag is read. A nested end
                        // tag only steps back to its parent.
                        return this.parsed(packet);
                    }
                    packet = (Packet) packet.getParent();
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        throw new EOFException("The stream ended without its closing tag");
    }

    private Object parsed(Packet packet) {
        if (this.logger != null) {
            this.logger.debug("RECV %s", packet);
        }
        ElementProvider provider = ProviderRegistry.getProviders();
        // An element that no provider matches comes back as the raw Packet.
        return provider.matches(packet) ? provider.extract(packet) : packet;
    }

    public final Object read() throws IOException {
        return this.readElement();
    }

    /**
     * Skips elements until one is an instance of type. Returns null if the stream closes first.
     */
    public final Object readUntil(Class type) throws IOException {
        Object object;
        do {
            object = this.readElement();
        } while (object != null && !type.isInstance(object));
        return object;
    }

    public final void flush() throws IOException {
        this.output.flush();
    }

    public final void close() throws IOException {
        this.socket.close();
    }

    public final boolean isOpen() {
        return !this.socket.isClosed();
    }
}
