package com.bravilia.crypto.io;

import a.a.a.b_2;

import com.bravilia.crypto.CipherKey;

public class CipherFactory
{
   public CipherFactory()
   {

   }

   public b_2 createCipher()
   {
      return new a.a.a.f.b( new a.a.a.e.a_2( new a.a.a.b.a_2() ), new a.a.a.f.a_2() );
   }

   /**
    * The iv comes from a() on a fresh cipher. The algorithm name is a fixed label.
    */
   public CipherKey createKey()
   {
      return new CipherKey( "AES/CBC/PKCS7Padding", createCipher().a() );
   }
}
