package com.hp.ifc.util;

import java.nio.charset.StandardCharsets;

/**
 * Symmetric scrambling of small secrets (e.g. passwords kept in the
 * settings file). The bytes are combined with a key stream (RC4) generated
 * from a key string; transforming the result again with the same key gives
 * the original bytes back.
 */
public final class AppCryptor
{
	public static final String REVISION = "$Revision: 1 $";

	private AppCryptor()
	{
	}

	/**
	 * Transforms bytes with a key. The same call undoes the transformation.
	 *
	 * @param key the key
	 * @param bytes the bytes to transform; not changed
	 * @return the transformed bytes
	 */
	public static byte[] transform(String key, byte[] bytes)
	{
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++)
		{
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}

		byte[] result = new byte[bytes.length];
		for (int n = 0, i = 0, j = 0; n < bytes.length; n++)
		{
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			result[n] = (byte)(bytes[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return result;
	}
}
