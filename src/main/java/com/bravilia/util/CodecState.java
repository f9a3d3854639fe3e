/*
 * Plain holder of mutable fields with package access and no behaviour of its own.
 */
package com.bravilia.util;

final class CodecState {
  int available;
  byte[] buffer;
  int capacity;
  int offset;
  int checksum;
  int flags;
  boolean eof;
}
