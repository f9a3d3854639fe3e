package com.bravilia.crypto.io;

import app.core.crypto.BufferedBlockCipher;
import crypto.mode.CbcBlockCipher;
import crypto.padding.PaddedBlockCipher;
import crypto.padding.Pkcs7Padding;

import com.bravilia.crypto.CipherKey;

public class CipherFactory
{
   public CipherFactory()
   {

   }

   public BufferedBlockCipher createCipher()
   {
      return new PaddedBlockCipher( new CbcBlockCipher( new a.a.a.b.AesEngine() ), new Pkcs7Padding() );
   }

   /**
    * The iv comes from generateIV() on a fresh cipher. The algorithm name is a fixed label.
    */
   public CipherKey createKey()
   {
      return new CipherKey( "AES/CBC/PKCS7Padding", createCipher().generateIV() );
   }
}
