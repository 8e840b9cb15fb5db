/*
 * Remote exception type for failed authentication, with an optional message.
 */
package jp.co.telranex.util.remote;

import java.rmi.RemoteException;

public class AuthenticationFailedException extends RemoteException
{
	public AuthenticationFailedException()
	{
		
	}
	public AuthenticationFailedException(String message)
	{
		super(message);
	}
}
