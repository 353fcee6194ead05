/*
 * Lookup contract for key-value text plus destroy; Propertys implements it.
 */
package com.util;

public interface Propertysed {
	public String getProperts(String keyName);
	public int getIntProperts(String keyName);
	public String[] getPropertsArrary(String keyName);
	public int[] getIntPropertsArrary(String keyName);
	public int getNumber();
	public void destroy();
}
