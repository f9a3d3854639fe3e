/*
 * Named capability constants; ordinal() follows declaration order, so reordering them changes
 * those values.
 */
package com.bravilia.api.model;

public enum Capability
{
    SILENT_CIRCLE_MOBILE,
    SILENT_CIRCLE_ENTERPRISE,
    SILENT_PHONE,
    SILENT_TEXT,
    OUT_CIRCLE_ACCESS,
    SILENT_CIRCLE_DESKTOP,
    SEND_MEDIA,
    JOIN_CONFERENCE,
    CREATE_CONFERENCE;
}
