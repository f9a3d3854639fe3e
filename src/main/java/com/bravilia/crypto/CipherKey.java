package com.bravilia.crypto;

/**
 * The algorithm label and iv of one encrypted file, as KeySerializer writes them in clear.
 */
public class CipherKey
{
   public String algorithm;
   public byte[] iv;

   public CipherKey()
   {
   }

   public CipherKey( final String algorithm, final byte[] iv )
   {
      this.algorithm = algorithm;
      this.iv = iv;
   }
}
