/*
 * Sets up a Diffie-Hellman key agreement with a peer, passes keys in and out as Base64 text, and
 * encrypts strings with AES. The local key pair comes from generateKeyPair or setKeyPair, and the
 * peer's key comes from setPeerPublicKey. computeSharedSecret combines the two, so both fields
 * must be set before it or getSharedSecret is called. deriveAesKey turns a Base64 string into a
 * 16-byte AES key by XOR folding, and encrypt and decrypt use that key in CFB8 mode. When a key
 * fails to parse, the error is logged and the field is set to null instead of throwing.
 */
package com.skplanet.talkplus.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DiffieHellmanHelper {

  PrivateKey privateKey;
  /**
   * Set by setPeerPublicKey. It is null until then or after a parse failure, and both
   * computeSharedSecret and generateKeyPair(false) need it.
   */
  PublicKey peerPublicKey;
  /**
   * Filled by generateKeyPair or setKeyPair. Both key getters throw a bare Exception while it is
   * null.
   */
  KeyPair keyPair;

  public String getPublicKey() throws Exception
  {
    if (keyPair == null)
      throw new Exception();
    // Encodes the X.509 form. Base64.DEFAULT wraps long lines and ends with a newline, and the
    // decode calls in this class accept that.
    return new String(Base64.encode(keyPair.getPublic().getEncoded(), Base64.DEFAULT));
  }
  public String getSharedSecret() throws InvalidKeyException, NoSuchAlgorithmException {
     // The agreement output is raw bytes, so it is Base64 encoded rather than turned straight into
     // a String.
     return new String(Base64.encode(computeSharedSecret(), Base64.DEFAULT));
  }

  public String getPrivateKey() throws Exception
  {
    if (keyPair == null)
      throw new Exception();
    keyPair.getPrivate().getAlgorithm();
    // Returns the PKCS#8 form, which is what setKeyPair expects back for the private half.
    return new String(Base64.encode(keyPair.getPrivate().getEncoded(), Base64.DEFAULT));
  }

  /**
   * Restores a pair saved from getPublicKey and getPrivateKey, reading the public key as X.509 and
   * the private key as PKCS#8. On a bad spec or a missing DH provider, keyPair becomes null and
   * any earlier pair is discarded.
   */
  public void setKeyPair(String pub, String priv) {

    byte[] privKey = Base64.decode(priv, Base64.DEFAULT);
    byte[] pubKey = Base64.decode(pub, Base64.DEFAULT);

    try {
      keyPair = new KeyPair(KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(pubKey)),
              KeyFactory.getInstance("DH").generatePrivate(new PKCS8EncodedKeySpec(privKey)));
    } catch (InvalidKeySpecException e) {
      keyPair = null;
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      keyPair = null;
      e.printStackTrace();
    }

  }
  /**
   * Parses the peer's X.509 key. On failure peerPublicKey becomes null, so a later
   * generateKeyPair(false) throws.
   */
  public void setPeerPublicKey(String peer)
  {
    byte[] peerPub = Base64.decode(peer, Base64.DEFAULT);
    try {
      peerPublicKey = KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(peerPub));
    } catch (InvalidKeySpecException e) {
      peerPublicKey = null;
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      peerPublicKey = null;
      e.printStackTrace();
    }
  }
  /**
   * With dynamic true, fresh 2048-bit group parameters are generated, which can be slow; otherwise
   * the fixed prime and generator at the end of the class are used. A null argument throws on
   * unboxing.
   */
  public DHParameterSpec generateParamSpec(final Boolean dynamic)
  {
    DHParameterSpec dhSpec = null;
    if (dynamic) {
      AlgorithmParameterGenerator paramGen = null;
      try {
        paramGen = AlgorithmParameterGenerator.getInstance("DH");
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      }
      paramGen.init(2048);
      try {
        dhSpec = paramGen.generateParameters().getParameterSpec(DHParameterSpec.class);
      } catch (InvalidParameterSpecException e) {
        e.printStackTrace();
      }
    } else {
      dhSpec = new DHParameterSpec(prime, generator);
    }
    return dhSpec;
  }

  /**
   * With gen true, a new pair is made in the fixed group. With gen false, the pair reuses the
   * group carried in the peer's key so that both sides agree in the same group, and
   * GeneralSecurityException is thrown if no peer key is set.
   */
  public void generateKeyPair(boolean gen) throws GeneralSecurityException
  {
    KeyPairGenerator kpg;
    if (gen) {
      AlgorithmParameterGenerator paramGen = AlgorithmParameterGenerator.getInstance("DH");
      paramGen.init(512);
      kpg = KeyPairGenerator.getInstance("DH");
      final DHParameterSpec dhSpec = generateParamSpec(false);
      kpg.initialize(dhSpec);
      keyPair = kpg.generateKeyPair();
    } else if (peerPublicKey == null) {
      throw new GeneralSecurityException();
    } else {
      KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DH");
      // The cast holds because setPeerPublicKey builds the key through the DH KeyFactory.
      keyGen.initialize(((DHPublicKey) peerPublicKey).getParams());
      keyPair = keyGen.generateKeyPair();
    }
  }

  /**
   * Decodes the string and folds it to 16 bytes with xorFold, giving a 128-bit AES key. Equal
   * inputs always give equal keys.
   */
  public SecretKey deriveAesKey(String peer) 
  {
    byte[] pubKey = Base64.decode(peer, Base64.DEFAULT);
    byte[] sharedKey = xorFold(pubKey, 16);

    return new SecretKeySpec(sharedKey, "AES");

  }

  public String encrypt(SecretKey secretKey, String message) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

    // CFB8 is a stream mode, so no padding is needed and the ciphertext has as many bytes as the
    // message.
    Cipher c = Cipher.getInstance("AES/CFB8/NoPadding");
    // The IV is the key's own bytes, so decrypt rebuilds the same IV from the same key. AES needs
    // a 16-byte IV, so only 16-byte keys, such as those from deriveAesKey, pass init.
    c.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(secretKey.getEncoded()));

    // getBytes here and the String constructor in decrypt both use the platform default charset,
    // so both ends must share it.
    byte[] encrypted = c.doFinal(message.getBytes());
    return new String(Base64.encode(encrypted, Base64.DEFAULT));
  }

  /**
   * Reverses encrypt: it Base64-decodes the text, then uses the same mode and key-derived IV.
   */
  public String decrypt(SecretKey secretkey, String message) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Cipher c = Cipher.getInstance("AES/CFB8/NoPadding");
    c.init(Cipher.DECRYPT_MODE, secretkey, new IvParameterSpec(secretkey.getEncoded()));
    byte[] decrypted = c.doFinal(Base64.decode(message, Base64.DEFAULT));
    return new String(decrypted);
  }
  /**
   * Folds source into size bytes: output[i] is the XOR of every source byte whose index is i mod
   * size, and a shorter source is repeated to fill the output. For example, with 20 bytes and size
   * 16, indexes 19 down to 16 go into outputs 3 to 0, so output[0] = s[0]^s[16]. An empty source
   * divides by zero in the modulo and throws ArithmeticException.
   */
  public static byte[] xorFold(byte[] source, int size) {

    byte[] output = new byte[size];
    int sz = output.length;
    // XOR source bytes to output, beginning at the end
    for (int x = Math.max(source.length, size) - 1; x >= 0; x--) {
      output[x % sz] ^= source[x%source.length];
    }
    return output;
  }

  /**
   * Runs a single-phase DH agreement between keyPair's private key and peerPublicKey. A null
   * keyPair throws NullPointerException.
   */
  public byte[] computeSharedSecret() throws java.security.InvalidKeyException, NoSuchAlgorithmException {
    KeyAgreement keyAgreement = KeyAgreement.getInstance("DH");
    keyAgreement.init(keyPair.getPrivate());
    keyAgreement.doPhase(peerPublicKey, true);
    return keyAgreement.generateSecret();
  }

  /**
   * Big-endian magnitude bytes of the fixed group prime, used when generateParamSpec gets false.
   */
  private static final byte primeBytes[] = {
          (byte)0xf4, (byte)0x88, (byte)0xfd, (byte)0x58,
          (byte)0x4e, (byte)0x49, (byte)0xdb, (byte)0xcd,
          (byte)0x20, (byte)0xb4, (byte)0x9d, (byte)0xe4,
          (byte)0x91, (byte)0x07, (byte)0x36, (byte)0x6b,
          (byte)0x33, (byte)0x6c, (byte)0x38, (byte)0x0d,
          (byte)0x45, (byte)0x1d, (byte)0x0f, (byte)0x7c,
          (byte)0x88, (byte)0xb3, (byte)0x1c, (byte)0x7c,
          (byte)0x5b, (byte)0x2d, (byte)0x8e, (byte)0xf6,
          (byte)0xf3, (byte)0xc9, (byte)0x23, (byte)0xc0,
          (byte)0x43, (byte)0xf0, (byte)0xa5, (byte)0x5b,
          (byte)0x18, (byte)0x8d, (byte)0x8e, (byte)0xbb,
          (byte)0x55, (byte)0x8c, (byte)0xb8, (byte)0x5d,
          (byte)0x38, (byte)0xd3, (byte)0x34, (byte)0xfd,
          (byte)0x7c, (byte)0x17, (byte)0x57, (byte)0x43,
          (byte)0xa3, (byte)0x1d, (byte)0x18, (byte)0x6c,
          (byte)0xde, (byte)0x33, (byte)0x21, (byte)0x2c,
          (byte)0xb5, (byte)0x2a, (byte)0xff, (byte)0x3c,
          (byte)0xe1, (byte)0xb1, (byte)0x29, (byte)0x40,
          (byte)0x18, (byte)0x11, (byte)0x8d, (byte)0x7c,
          (byte)0x84, (byte)0xa7, (byte)0x0a, (byte)0x72,
          (byte)0xd6, (byte)0x86, (byte)0xc4, (byte)0x03,
          (byte)0x19, (byte)0xc8, (byte)0x07, (byte)0x29,
          (byte)0x7a, (byte)0xca, (byte)0x95, (byte)0x0c,
          (byte)0xd9, (byte)0x96, (byte)0x9f, (byte)0xab,
          (byte)0xd0, (byte)0x0a, (byte)0x50, (byte)0x9b,
          (byte)0x02, (byte)0x46, (byte)0xd3, (byte)0x08,
          (byte)0x3d, (byte)0x66, (byte)0xa4, (byte)0x5d,
          (byte)0x41, (byte)0x9f, (byte)0x9c, (byte)0x7c,
          (byte)0xbd, (byte)0x89, (byte)0x4b, (byte)0x22,
          (byte)0x19, (byte)0x26, (byte)0xba, (byte)0xab,
          (byte)0xa2, (byte)0x5e, (byte)0xc3, (byte)0x55,
          (byte)0xe9, (byte)0x2f, (byte)0x78, (byte)0xc7
  };


  /**
   * Signum 1 reads the bytes as unsigned; the first byte has its top bit set and would otherwise
   * give a negative number.
   */
  private static final BigInteger prime = new BigInteger(1, primeBytes);
  private static final BigInteger generator = BigInteger.valueOf(2);
}
