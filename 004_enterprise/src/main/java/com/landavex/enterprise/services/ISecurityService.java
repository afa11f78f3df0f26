/*
 * Security contract: it gives the signed-in user, a username and password check returning a
 * boolean, and owner-based permission to delete or update.
 */
package com.landavex.enterprise.services;

import com.landavex.enterprise.model.IOwnedResource;
import com.landavex.enterprise.model.User;

import org.jetbrains.annotations.NotNull;

public interface ISecurityService
{
    User getCurrentUser();

    boolean login(@NotNull String username, @NotNull String password);

    boolean canDeleteOrUpdate(IOwnedResource resource);
}
