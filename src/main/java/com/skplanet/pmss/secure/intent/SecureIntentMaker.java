/*
 * Replaces an Intent's String and primitive extras with encrypted entries carried inside a nested
 * Bundle. For each extra, a fresh random 32-character hex value is the encryption key, and the
 * name and the tagged value are each wrapped in random 32-character padding, encrypted, and stored
 * as a name/value pair under "SecureIntent_Data", with "isSecureIntent" set to true. Extras of
 * other types stay in the intent unchanged. The same intent object is modified and returned.
 */
package com.skplanet.pmss.secure.intent;

import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;

public class SecureIntentMaker
{
	/**
	 * Rejects a null intent, one without extras, and any intent already using either marker key,
	 * since those keys would clash with the ones added later.
	 */
	private static void checkValidation(Intent originalIntent) throws Exception
	{
		if (originalIntent == null)
		{
			throw new Exception("Intent is null.");
		}

		if (originalIntent.getExtras() == null)
		{
			throw new Exception("Intent's extra data is empty.");
		}

		if ((originalIntent.getExtras().get("SecureIntent_Data")) != null)
		{
			throw new Exception("Do not allow this key value.(SecureIntent_Data). Please, use other key value.");
		}
		
		if ((originalIntent.getExtras().get("isSecureIntent")) != null)
		{
			throw new Exception("Do not allow this key value.(isSecureIntent). Please, use other key value.");
		}
	}
	
	private static String getRandomValue() throws Exception
	{
		// The seed length is 10 to 19 bytes: a value from 0 to 99, modulo 10, plus 10.
		byte[] randomSeedBytes = SecureRandom.getSeed((int) (Math.random() * 100) % 10 + 10);
		
		// The MD5 digest is 32 hex characters, the padding width the resolver strips and the key
		// length the crypto helper needs.
		return SecureIntentCrypto.md5Hex(String.valueOf(System.currentTimeMillis()) + Arrays.toString(randomSeedBytes));
	}
	
	public static Intent getSecureIntent(Intent originalIntent) throws Exception
	{
		checkValidation(originalIntent);
		return makeSecureIntent(originalIntent);
	}
	
	private static Intent makeSecureIntent(Intent intent) throws Exception
	{
		try
		{
			Iterator<String> iterKeys = intent.getExtras().keySet().iterator();
			Bundle newDataBundle = new Bundle();
			Bundle extrasData = intent.getExtras();
			
			while (iterKeys.hasNext()) 
			{
				// A new key for each extra, so no two entries share one.
				String outerValue = getRandomValue();

				String key = iterKeys.next();
				
				String keyString = getRandomValue() + key + getRandomValue();
				
				String objectString = null;
				
				Object value = extrasData.get(key);
				
				if (value instanceof String)
				{
					// The one-character tag and dot, such as "S." for String or "s." for Short,
					// let the resolver rebuild the right type; tags are case-sensitive.
					objectString = getRandomValue() + "S." + (String)value + getRandomValue();
				}
				else if (value instanceof Boolean)
				{
					objectString = getRandomValue() + "B." + (Boolean)value + getRandomValue();
				}
				else if (value instanceof Byte)
				{
					objectString = getRandomValue() + "b." + (Byte)value + getRandomValue();
				}
				else if (value instanceof Character)
				{
					objectString = getRandomValue() + "c." + (Character)value + getRandomValue();
				}
				else if (value instanceof Double)
				{
					objectString = getRandomValue() + "d." + (Double)value + getRandomValue();
				}
				else if (value instanceof Float)
				{
					objectString = getRandomValue() + "f." + (Float)value + getRandomValue();
				}
				else if (value instanceof Integer)
				{
					objectString = getRandomValue() + "i." + (Integer)value + getRandomValue();
				}
				else if (value instanceof Long)
				{
					objectString = getRandomValue() + "l." + (Long)value + getRandomValue();
				}
				else if (value instanceof Short)
				{
					objectString = getRandomValue() + "s." + (Short)value + getRandomValue();
				}
				
				// Only extras of the listed types are removed from the plain extras.
				if (objectString != null)
				{
					intent.removeExtra(key);
					// Each encrypt call embeds outerValue in its own output, so the resolver can
					// recover it from the stored strings alone.
					newDataBundle.putString(SecureIntentCrypto.encrypt(keyString, outerValue), SecureIntentCrypto.encrypt(objectString, outerValue));
				}
			}
			
			intent.putExtra("SecureIntent_Data", newDataBundle);
			intent.putExtra("isSecureIntent", true);
		}
		catch (Exception ex)
		{
			// Any failure, including from the crypto helper, becomes a generic "ERROR" without its
			// cause; extras already removed stay removed.
			throw new Exception("ERROR");
		}
		
		return intent;
	}
}
