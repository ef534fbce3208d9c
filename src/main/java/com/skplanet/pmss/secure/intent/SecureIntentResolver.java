/*
 * Reverses the secure-intent transform once both marker extras are present. Each encrypted
 * name/value pair in the "SecureIntent_Data" bundle is decrypted, stripped of the 32-character
 * padding on both ends, and turned back into a typed extra by its two-character tag. The restored
 * extras are collected in a separate bundle and merged into the intent only after every entry
 * decodes, so a failure partway leaves the extras as they were. Decoding failures are reported as
 * a generic "ERROR" exception.
 */
package com.skplanet.pmss.secure.intent;

import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;

public class SecureIntentResolver
{
	public static Intent getOriginalIntent(Intent secureIntent) throws Exception
	{
		if (secureIntent == null)
		{
			throw new Exception("Need parameters. Check if context or intent is null.");
		}
		
		if (!isSecureIntent(secureIntent))
		{
			throw new Exception("This intent is not SecureIntent.");
		}
		
		return makeOriginalIntent(secureIntent);
	}
	
	/**
	 * True only when the boolean marker is true and the data bundle is present; an exception while
	 * reading extras gives false.
	 */
	public static boolean isSecureIntent(Intent intent)
	{
		boolean result = false;
		
		try
		{
			if (intent != null && 
					intent.getBooleanExtra("isSecureIntent", false) && 
					intent.getBundleExtra("SecureIntent_Data") != null)
			{
				result = true;
			}
		}
		catch (Exception ex) {}
		
		return result;
	}
	
	private static Intent makeOriginalIntent(Intent intent) throws Exception
	{
		try
		{
			Bundle secureDataBundle = intent.getBundleExtra("SecureIntent_Data");
			
			if (secureDataBundle == null)
			{
				throw new Exception("ERROR");
			}
			else
			{
				Iterator<String> iterKeys = secureDataBundle.keySet().iterator();
				Bundle newDataBundle = new Bundle();
				
				while (iterKeys.hasNext()) 
				{
					String key = iterKeys.next();
					String decValue = null;
					String decKey = null;
					
					// 64 characters is the shortest encrypt output (32 key characters plus one
					// 16-byte block in hex), so anything shorter cannot be decrypted.
					if (key != null && key.length() < 64)
					{
						throw new Exception("ERROR");
					}
					else
					{
						decKey = SecureIntentCrypto.decrypt(key);
					}
					
					String value = secureDataBundle.getString(key);
					
					if (value != null && value.length() < 64)
					{
						throw new Exception("ERROR");
					}
					else
					{
						decValue = SecureIntentCrypto.decrypt(value);
					}
					
					// Drops the 32 random characters on each side; e.g. 32 random characters +
					// "i.42" + 32 random characters leaves "i.42".
					String dataString = decValue.substring(32, decValue.length() - 32);
					String keyString = decKey.substring(32, decKey.length() - 32);
					
					// The first two characters are the tag and dot, so "i.42" gives "42", which is
					// stored with putInt.
					String objectString = dataString.substring(2);
					
					if (dataString.startsWith("S."))
					{
						newDataBundle.putString(keyString, objectString);
					}
					else if (dataString.startsWith("B."))
					{
						newDataBundle.putBoolean(keyString, Boolean.parseBoolean(objectString));
					}
					else if (dataString.startsWith("b."))
					{
						newDataBundle.putByte(keyString, Byte.parseByte(objectString));
					}
					else if (dataString.startsWith("c."))
					{
						newDataBundle.putChar(keyString, objectString.charAt(0));
					}
					else if (dataString.startsWith("d."))
					{
						newDataBundle.putDouble(keyString, Double.valueOf(objectString));
					}
					else if (dataString.startsWith("f."))
					{
						newDataBundle.putFloat(keyString, Float.valueOf(objectString));
					}
					else if (dataString.startsWith("i."))
					{
						newDataBundle.putInt(keyString, Integer.valueOf(objectString));
					}
					else if (dataString.startsWith("l."))
					{
						newDataBundle.putLong(keyString, Long.valueOf(objectString));
					}
					else if (dataString.startsWith("s."))
					{
						newDataBundle.putShort(keyString, Short.valueOf(objectString));
					}
					else
					{
						// An unknown tag aborts the whole restore.
						throw new Exception("ERROR");
					}
				}
				
				// Removing the markers means the intent no longer passes isSecureIntent.
				intent.removeExtra("SecureIntent_Data");
				intent.removeExtra("isSecureIntent");
				intent.putExtras(newDataBundle);
			}
		}
		catch (Exception ex)
		{
			// Parsing and decryption errors lose their cause here.
			throw new Exception("ERROR");
		}
		
		return intent;
	}
}
