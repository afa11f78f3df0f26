/*
 * Reads the principal from Spring Security's thread-bound context and reloads the User by id, logs
 * a user in through the AuthenticationManager, and checks ownership. A successful login installs a
 * new context in the holder and, inside a web request, also saves it in the HTTP session so that
 * later requests of the same session stay authenticated. canDeleteOrUpdate goes through
 * getCurrentUser, so its decision uses the user as stored in the repository and not the snapshot
 * taken at login.
 */
package com.landavex.enterprise.services;

import com.landavex.enterprise.dao.UserRepository;
import com.landavex.enterprise.model.IOwnedResource;
import com.landavex.enterprise.model.User;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.context.SecurityContextRepository;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The logged-in user of the current request, login from a controller, and the owner check for
 * metric sets, pages and profiles.
 */
@Service
public class SecurityService implements ISecurityService
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SecurityService.class);

    private final AuthenticationManager m_authenticationManager;
    private final UserRepository m_userRepository;
    /**
     * The holder only covers the current thread. Saving the context through this session-backed
     * repository is what carries the login over to the next requests.
     */
    private final SecurityContextRepository m_securityContextRepository = new HttpSessionSecurityContextRepository();

    @Autowired
    public SecurityService(@NotNull final AuthenticationManager authenticationManager, @NotNull final UserRepository userRepository)
    {
        m_authenticationManager = authenticationManager;
        m_userRepository = userRepository;
    }

    @Override
    public User getCurrentUser()
    {
        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // A missing authentication, or a principal of another type such as a plain name string,
        // counts as no logged-in user.
        if (authentication == null || !(authentication.getPrincipal() instanceof User))
        {
            return null;
        }
        final User principal = (User) authentication.getPrincipal();
        // Reloads the user by id, so changes stored since login (for example the administrator
        // flag) are taken into account.
        return m_userRepository.findById(principal.getId());
    }

    @Override
    public boolean login(@NotNull final String username, @NotNull final String password)
    {
        assert username != null : "Parameter 'username' of method 'login' must not be null";
        assert password != null : "Parameter 'password' of method 'login' must not be null";

        final Authentication authentication;
        try
        {
            authentication = m_authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(username, password));
        }
        catch (final AuthenticationException e)
        {
            // Any authentication failure, whether bad credentials or a rejected account, is logged
            // and leaves the existing security context untouched.
            LOGGER.warn("Login of '" + username + "' failed: " + e.getMessage());
            return false;
        }

        // The authenticated token goes into a new context that replaces the thread's context, so
        // the previous context object is not modified.
        final SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(authentication);
        SecurityContextHolder.setContext(context);

        // The request attributes are null on a thread not bound to a request. The login then lasts
        // only for the current thread.
        final ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes != null)
        {
            m_securityContextRepository.saveContext(context, attributes.getRequest(), attributes.getResponse());
        }
        return true;
    }

    @Override
    public boolean canDeleteOrUpdate(final IOwnedResource resource)
    {
        final User user = getCurrentUser();
        // With no current user or no resource, access is denied.
        if (user == null || resource == null)
        {
            return false;
        }
        if (user.isAdministrator())
        {
            return true;
        }
        // A resource without an owner id can only be changed by an administrator. Otherwise the
        // ids must be equal by value, not merely the same object.
        return resource.getOwnerId() != null && Objects.equals(resource.getOwnerId(), user.getId());
    }
}
