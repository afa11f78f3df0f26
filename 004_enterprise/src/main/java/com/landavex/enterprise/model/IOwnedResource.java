/*
 * Gives a resource a readable, settable integer owner id.
 */
package com.landavex.enterprise.model;

public interface IOwnedResource
{
	Integer getOwnerId();

	void setOwnerId(int ownerId);
}
