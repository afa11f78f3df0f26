/*
 * Runs after a successful form login. It puts the user's preferred profile into the HTTP session,
 * then redirects either to the email verification page or to the root page. It shares state with
 * other request handling through the session attributes "profile", "EmailVerificationSent" and
 * "SPRING_SECURITY_LAST_EXCEPTION".
 */
package com.landavex.enterprise.config;

import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.model.Profile;
import com.landavex.enterprise.model.User;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

class MyAuthenticationSuccessHandler implements AuthenticationSuccessHandler
{
    private final RedirectStrategy m_redirectStrategy = new DefaultRedirectStrategy();

    @Override
    public void onAuthenticationSuccess(final HttpServletRequest request, final HttpServletResponse response,
            final Authentication authentication) throws IOException
    {
        // The principal is cast without a check, so any principal that is not a User throws
        // ClassCastException here.
        final User user = (User) authentication.getPrincipal();
        assert user != null;

        final String preferredProfileName = user.getProfile();
        final HttpSession session = request.getSession();

        if (preferredProfileName != null)
        {
            // If the profile name is unknown, any profile already in the session is left as it is
            // rather than cleared.
            final Profile preferredProfile = ProfileRepository.getInstance().findByName(preferredProfileName);

            if (preferredProfile != null)
            {
                session.setAttribute("profile", preferredProfile);
            }
        }

        // Redirect unverified users to the verification page,
        // unless a verification mail was already sent in this session
        if (!user.isEmailVerified() && session.getAttribute("EmailVerificationSent") == null)
        {
            m_redirectStrategy.sendRedirect(request, response, "/account/verify");
        }
        else
        {
            m_redirectStrategy.sendRedirect(request, response, "/");
        }

        // Removing the stored exception means an error from an earlier failed login attempt does
        // not stay in the session after this successful one.
        session.removeAttribute("SPRING_SECURITY_LAST_EXCEPTION");
    }
}
