/*
 * Returns a new, not yet keyed, Mac engine on each call; the stream constructors key it.
 */
package com.bravilia.crypto.io;

import a.a.a.Mac;

public class MacFactory
{
   public MacFactory()
   {

   }

   public Mac createMac()
   {
      return new a.a.a.d.HMac( new a.a.a.a.Sha256Digest() );
   }
}
