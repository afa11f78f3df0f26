/*
 * Tracks unsaved changes: new instances start dirty, markDirty sets the flag, changesSaved clears
 * it.
 */
package com.landavex.enterprise.model;

public class Entity
{
	private boolean m_needsSave = true;

	public boolean hasId()
	{
		return false;
	}

	protected void markDirty()
	{
		m_needsSave = true;
	}

	public void changesSaved()
	{
		m_needsSave = false;
	}

	public boolean needsSave()
	{
		return m_needsSave;
	}
}
