/*
 * Empty interface declaring no methods, usable only as a type marker.
 */
package jp.co.telranex.util.remote;

public interface ServerProcess
{
}
