package jp.co.telranex.util.remote;

public class AuthUtility
{
	/**
	 * Rejection is signalled by throwing AuthenticationFailedException, never by a return value.
	 */
	public static void isValidUser( AuthKey key ) throws AuthenticationFailedException
	{
	}

	public static void isValidSessionID( AuthKey key ) throws AuthenticationFailedException
	{
	}


	public static AuthKey createAuthenticatedKey( AuthKey key )
	{
		return new AuthKey( createSessionID() );
	}

	public static byte[] createSessionID()
	{
		return null;
	}


}
