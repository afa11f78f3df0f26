/*
 * Adds an optional integer id to an entity, with equality and hashing based on that id and the
 * exact runtime class. A static per-class registry holds resolvers that look entities up by id.
 * Assigning an id also clears the unsaved flag.
 */
package com.landavex.enterprise.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class EntityWithId extends Entity
{
	/**
	 * Registering a second resolver for the same class replaces the first; getResolver returns
	 * null for a class with none registered.
	 */
	private static final Map<Class<? extends EntityWithId>, IResolver<? extends EntityWithId>> s_resolverMap = new HashMap<>();

	public static <T extends EntityWithId> void addResolver(@NotNull Class<T> cls, @NotNull IResolver<T> resolver)
	{
		s_resolverMap.put(cls, resolver);
	}

	@SuppressWarnings("unchecked")
	public static <T extends EntityWithId> IResolver<T> getResolver(Class<T> cls)
	{
		return (IResolver<T>) s_resolverMap.get(cls);
	}

	@Override
	public boolean hasId()
	{
		return true;
	}

	private Integer m_id;

	public interface IResolver<T extends EntityWithId>
	{
		T findById(int entityId);
	}

	@JsonIgnore
	public Integer getId()
	{
		return m_id;
	}

	public void setId(int id)
	{
		m_id = id;
		// Receiving an id is treated as being saved, so the entity stops needing a save.
		changesSaved();
	}

	@Override
	public int hashCode()
	{
		return m_id == null ? 0 : m_id * 361;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final EntityWithId other = (EntityWithId) obj;
		return Objects.equals(m_id, other.m_id);
	}

}
