/*
 * Serializes a record of four text fields into a DataOutputStream and exposes two of them through
 * the Attribute accessors. The setters fill the fields. writeTo then emits a leading int of 1,
 * then key, title and body through Utils.writeChars, then the tag count followed by each tag.
 */
package com.bravilia.api.model2;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.Attribute;

import android.support.v4.a.Utils;

import java.io.DataOutputStream;
import java.io.IOException;

public final class Envelope implements Writable, Attribute {
  private CharSequence title;
  private CharSequence[] tags;
  private CharSequence key;
  private CharSequence body;

  /**
   * The Attribute key is the title field, while the key field is what getValue returns.
   */
  @Override public final CharSequence getKey() {
    return title;
  }

  @Override public final void writeTo(DataOutputStream output) throws IOException {
    int size;
    int index;

    output.writeInt(1);

    // key/title/body
    Utils.writeChars(key, output);
    Utils.writeChars(title, output);
    Utils.writeChars(body, output);

    // tags
    if (tags == null) {
      output.writeInt(0);
    } else {
      size = tags.length;
      output.writeInt(size);
      for (index = 0; index < size; index++) {
        Utils.writeChars(tags[index], output);
      }
    }
  }

  public final void setTitle(final CharSequence newTitle) {
    title = newTitle;
  }

  public final void setTags(final CharSequence[] tagList) {
    tags = tagList;
  }

  @Override public final CharSequence getValue() {
    return key;
  }

  public final void setBody(final CharSequence newBody) {
    body = newBody;
  }

  public final void setKey(final CharSequence newKey) {
    key = newKey;
  }
}
