package com.landavex.enterprise.dao;

import com.landavex.enterprise.model.EntityWithId;

import org.jetbrains.annotations.NotNull;

/**
 * Listener for repository delete events.
 */
public interface IDeleteListener<T extends EntityWithId>
{
   /**
    * Notification that an entity is about to be deleted.
    *
    * @param entity           the entity about to be deleted.
    */
   void aboutToDelete(@NotNull T entity);

}
