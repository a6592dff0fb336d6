/*
 * Orders keys for node searches; the sign of the result places key1 before, equal to or after
 * key2.
 */
package com.calnera.MCADIntegration.client.cache.tagdb;

public abstract interface dbCompare
{
  public abstract int compare(String key1, String key2);
}
