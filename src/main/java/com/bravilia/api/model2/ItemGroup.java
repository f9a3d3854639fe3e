package com.bravilia.api.model2;

import java.io.DataOutputStream;
import java.io.IOException;

import android.support.v4.a.Utils;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.Group;
import com.bravilia.api.model.Member;

/**
 * A Group whose title is its description. Name and kind are serialized but not exposed through
 * Group.
 */
public final class ItemGroup implements Writable, Group {

    private int kind;
    private CharSequence name;
    private CharSequence description;
    private Member[] items;

    /**
     * Sole constructor.
     */
    public ItemGroup() {
    }

    /**
     * Sets the kind of the new group.
     *
     * @param kind
     *         the kind of this group.
     */
    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Sets the name of the new group.
     *
     * @param name
     *         the internal name.
     */
    public void setName(CharSequence name) {
        this.name = name;
    }

    /**
     * Sets the description for the new group.
     *
     * @param description
     *         the description.
     */
    public void setDescription(CharSequence description) {
        this.description = description;
    }

    /**
     * Sets the list of items for this group.
     *
     * @param items
     *         the list of items. May be {@code null}.
     */
    public void setItems(Member[] items) {
        this.items = items;
    }

    @Override
    public CharSequence getTitle() {
        return description;
    }

    @Override
    public Member[] getMembers() {
        return items;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // Wire order: version, name, kind, description, item count, items.
        out.writeInt(1);
        Utils.writeChars(name, out);
        out.writeInt(kind);
        Utils.writeChars(description, out);

        // A null array is written as a count of 0, the same as an empty one.
        if (items == null) {
            out.writeInt(0);
        } else {
            // Only writable items are counted and written.
            int length = 0;
            for (Member item : items) {
                if (item instanceof Writable) {
                    length++;
                }
            }
            // The count must equal the number of items written next. With three members of which
            // two are Writable, 2 is written, followed by two items.
            out.writeInt(length);
            for (Member item : items) {
                if (item instanceof Writable) {
                    ((Writable) item).writeTo(out);
                }
            }
        }
    }
}
