package com.bravilia.crypto.io;

import a.a.a.h_2;

public class MacFactory
{
   public MacFactory()
   {

   }

   /**
    * Returns a new engine on every call, so streams never share MAC state.
    */
   public h_2 createMac()
   {
      return new a.a.a.d.a_2( new a.a.a.a.b() );
   }
}
