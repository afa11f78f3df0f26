/*
 * Lazily creates one shared instance that passes the roots "src/main/resources" and "" and the
 * base name CommonResourceBundle to ResourceProviderAdapter.
 */
package com.landavex.foundation.utilities;

public final class CommonResourceProviderAdapter extends ResourceProviderAdapter {
	
	private static CommonResourceProviderAdapter s_instance;
	
	private CommonResourceProviderAdapter() {
		super(new String[] {"src/main/resources", ""}, "CommonResourceBundle");
	}
	
	public static CommonResourceProviderAdapter getInstance() {
		if (s_instance == null) {
			s_instance = new CommonResourceProviderAdapter();
		}
		return s_instance;
	}
}
