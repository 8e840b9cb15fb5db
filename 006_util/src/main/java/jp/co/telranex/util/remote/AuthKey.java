/*
 * Holds either a session key or a user and password, depending on the constructor used, with the
 * other fields left null; getters are package-private.
 */
package jp.co.telranex.util.remote;

import java.io.Serializable;

public final class AuthKey implements Serializable
{
	private byte[] key;
    private String  user;
    private String  passwd;

	public AuthKey( byte[] aKey )
	{
		key = aKey;
	}

	public AuthKey(String user, String passwd)
	{
		this.user = user;
		this.passwd = passwd;
	}

	byte[] getKey()
	{
		return key;
	}

	String getUser()
	{
		return user;
	}

	String getPasswd()
	{
		return passwd;
	}
}
