/*
 * Decides whether a key matches a prefix over its first length characters; a failed match ends
 * iteration.
 */
package com.calnera.MCADIntegration.client.cache.tagdb;

public abstract interface dbMatch
{
  public abstract boolean match(String key, String prefix, int length);
}
