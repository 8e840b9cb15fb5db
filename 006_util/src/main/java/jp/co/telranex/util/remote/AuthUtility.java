/*
 * Checks remote users against system properties and issues random 16-byte session IDs, kept in a
 * shared synchronized set so later keys can be checked against it. A key from
 * createAuthenticatedKey is what isValidSessionID accepts.
 */
package jp.co.telranex.util.remote;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AuthUtility
{
	/** 発行したセッションID */
	static final Set<ByteBuffer> sessions = Collections.synchronizedSet( new HashSet<ByteBuffer>() );
	static final SecureRandom random = new SecureRandom();

	/**
	 * 他のホストからの利用者を、システムプロパティ AuthUtility.user と AuthUtility.password で照合する。
	 * どちらかが設定されていなければ、どの利用者も通さない。
	 */
	public static void isValidUser( AuthKey key ) throws AuthenticationFailedException
	{
		String user = System.getProperty( "AuthUtility.user" );
		String passwd = System.getProperty( "AuthUtility.password" );
		// MessageDigest.isEqual compares the password bytes without stopping at the first
		// mismatch.
		if( user == null || passwd == null || !user.equals( key.getUser() ) || key.getPasswd() == null
				|| !MessageDigest.isEqual( passwd.getBytes(), key.getPasswd().getBytes() ) )
			throw new AuthenticationFailedException( "invalid user" );
	}

	public static void isValidSessionID( AuthKey key ) throws AuthenticationFailedException
	{
		if( key == null || key.getKey() == null || !sessions.contains( ByteBuffer.wrap( key.getKey() ) ) )
			throw new AuthenticationFailedException( "invalid session" );
	}


	public static AuthKey createAuthenticatedKey( AuthKey key )
	{
		return new AuthKey( createSessionID() );
	}

	public static byte[] createSessionID()
	{
		byte[] id = new byte[16];
		random.nextBytes( id );
		// Storing a clone means changes to the returned array cannot alter the stored ID, and
		// ByteBuffer equality compares content, so a later wrap of the same bytes matches.
		sessions.add( ByteBuffer.wrap( id.clone() ) );
		return id;
	}


}
