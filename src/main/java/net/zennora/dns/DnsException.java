/*
 * Checked exception with no message, thrown by WifiDnsManager when no DNS modifier exists.
 */
package net.zennora.dns;

public class DnsException extends Exception
{
  public DnsException()
  {
  }
}
