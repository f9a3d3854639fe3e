/*
 * Encrypts a known AES-128-CBC vector through the PKCS#7-padded cipher, then checks both the
 * ciphertext and the round trip back to the plaintext. Decrypting with bad padding, or with a
 * length that is not a block multiple, must throw. Each run builds a new cipher with the same key
 * and IV, so runs share no state.
 */
package crypto.padding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import a.a.a.b.AesEngine;
import app.core.crypto.DataLengthException;
import app.core.crypto.InvalidCipherPaddingException;
import crypto.mode.CbcBlockCipher;
import crypto.params.KeyParameter;
import crypto.params.ParametersWithIV;

import java.util.Arrays;
import java.util.HexFormat;

import org.junit.Test;

public class PaddedBlockCipherTest
{
    private static final HexFormat HEX = HexFormat.of();

    // NIST SP 800-38A F.2.1, CBC-AES128.
    private static final byte[] PLAIN = HEX.parseHex("6bc1bee22e409f96e93d7e117393172a"
        + "ae2d8a571e03ac9c9eb76fac45af8e5130c81c46a35ce411e5fbc1191a0a52ef"
        + "f69f2445df4f9b17ad2b417be66c3710");
    private static final byte[] CIPHER = HEX.parseHex("7649abac8119b246cee98e9b12e9197d"
        + "5086cb9b507219ee95db113a917678b273bed6b8e3c1743b7116e69e22229516"
        + "3ff1caa1681fac09120eca307586e1a7");

    /**
     * processBytes and doFinal both write from offset 0, so their outputs are joined here.
     */
    private static byte[] run(boolean encrypt, byte[] in)
    {
        PaddedBlockCipher cipher = new PaddedBlockCipher(new CbcBlockCipher(new AesEngine()), new Pkcs7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(HEX.parseHex("2b7e151628aed2a6abf7158809cf4f3c")),
            HEX.parseHex("000102030405060708090a0b0c0d0e0f")));

        // Padding adds at most one 16-byte block, so in.length + 32 leaves room; last is sized for
        // whatever doFinal still holds plus its padding.
        byte[] out = new byte[in.length + 32], last = new byte[32];
        int len = cipher.processBytes(in, 0, in.length, out, 0);
        int lastLen = cipher.doFinal(last, 0);

        // Puts the final bytes straight after the len bytes from processBytes, then trims the
        // unused tail.
        System.arraycopy(last, 0, out, len, lastLen);
        return Arrays.copyOf(out, len + lastLen);
    }

    @Test
    public void cbcAes128GivesTheKnownAnswerAndDecryptsBack()
    {
        byte[] encrypted = run(true, PLAIN);

        // Aligned input still gets a whole block of padding.
        assertEquals(80, encrypted.length);
        // The vector covers only the four data blocks, 64 of the 80 bytes, so the fifth block, the
        // encrypted padding, is left out of this comparison.
        assertArrayEquals(CIPHER, Arrays.copyOf(encrypted, 64));
        assertArrayEquals(PLAIN, run(false, encrypted));
    }

    @Test
    public void decryptRejectsBadPaddingAndAnIncompleteLastBlock()
    {
        // Without its padding block the last plain block ends in 0x10 but is not all 0x10.
        assertThrows(InvalidCipherPaddingException.class, () -> run(false, CIPHER));
        // 60 bytes is three blocks and 12 more, so a length error is expected here rather than a
        // padding one.
        assertThrows(DataLengthException.class, () -> run(false, Arrays.copyOf(CIPHER, 60)));
    }
}
