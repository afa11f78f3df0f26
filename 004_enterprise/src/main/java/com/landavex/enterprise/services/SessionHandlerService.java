/*
 * Keeps the user's selected Profile in the HTTP session and mirrors its name into a long-lived
 * profile cookie. As a WebMvcConfigurer it registers an interceptor that runs before each page
 * request. That interceptor resolves a profile from the session, then from the cookie through
 * ProfileRepository, then falls back to the default. After the handler runs, it rewrites the
 * cookie if the cookie is missing or differs from the session's profile name. Both hooks skip
 * non-REQUEST dispatches, /upload paths and any URI containing a dot, so those requests neither
 * create sessions nor receive cookies.
 */
package com.landavex.enterprise.services;

import com.landavex.enterprise.dao.ProfileRepository;
import com.landavex.enterprise.model.Profile;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Service
class SessionHandlerService implements WebMvcConfigurer
{
    private final ProfileRepository m_profileRepository;

    @Autowired
    public SessionHandlerService(@NotNull ProfileRepository profileRepository)
    {
        m_profileRepository = profileRepository;
    }

    /**
     * This is a non-static inner class so its hooks can reach m_profileRepository. preHandle
     * always returns true, so it never blocks a request.
     */
    private class Handler implements HandlerInterceptor
    {
        /**
         * Returns the first cookie named profile. It returns null when the request carries no
         * cookies, in which case getCookies returns null, or when no cookie has that name.
         */
        private Cookie findCookie(@NotNull HttpServletRequest request)
        {
            Cookie[] cookies = request.getCookies();
            if (cookies != null)
            {
                for (Cookie cookie : cookies)
                {
                    if (cookie.getName().equals("profile"))
                    {
                        return cookie;
                    }
                }
            }
            return null;
        }

        @Override
        public boolean preHandle(@NotNull HttpServletRequest request,
                                 @NotNull HttpServletResponse response,
                                 @NotNull Object handler)
        {
            String uri = request.getRequestURI();
            // Only the client's original request qualifies, and the dot test treats paths like
            // /css/app.css as static files.
            if (request.getDispatcherType() == DispatcherType.REQUEST &&
                    !uri.startsWith("/upload") &&
                    !uri.contains("."))
            {
                // getSession() creates a session if needed, so every qualifying request ends up
                // with one.
                HttpSession session = request.getSession();
                Profile profile = (Profile) session.getAttribute("profile");
                // The repository is consulted only when the session lacks a profile, which in the
                // usual case is once per session.
                if (profile == null)
                {
                    // no profile in session
                    Cookie cookie = findCookie(request);
                    if (cookie != null)
                    {
                        // The cookie holds the URL-encoded name written by postHandle, so it is
                        // decoded before the lookup. For example, Team A travels as Team+A.
                        String cookieValue = URLDecoder.decode(cookie.getValue(), StandardCharsets.UTF_8);
                        profile = m_profileRepository.findByName(cookieValue);
                    }
                    if (profile == null)
                    {
                        // The fallback applies when there was no cookie or when the name found no
                        // profile.
                        profile = Profile.getDefaultProfile();
                    }
                    // The resolved profile is stored even when it is the default, so postHandle
                    // finds one and later requests skip the lookup.
                    session.setAttribute("profile", profile);
                }
            }
            return true;
        }

        @Override
        public void postHandle(HttpServletRequest request,
                               @NotNull HttpServletResponse response,
                               @NotNull Object handler,
                               ModelAndView modelAndView)
        {
            String uri = request.getRequestURI();
            if (request.getDispatcherType() == DispatcherType.REQUEST &&
                    !uri.startsWith("/upload") &&
                    !uri.contains("."))
            {
                HttpSession session = request.getSession();
                Profile profile = (Profile) session.getAttribute("profile");
                Cookie cookie = findCookie(request);
                // The check compares encoded forms, which matches what preHandle decodes.
                String encodedProfileName = URLEncoder.encode(profile.getName(), StandardCharsets.UTF_8);
                if (cookie == null || !cookie.getValue().equals(encodedProfileName))
                {
                    // no cookie or improper value
                    cookie = new Cookie("profile", encodedProfileName);
                    // 365 days is 31,536,000 seconds. Path / makes the cookie visible to every
                    // page of the application.
                    int timeInSeconds = 365 * 24 * 60 * 60;
                    cookie.setMaxAge(timeInSeconds);
                    cookie.setPath("/");

                    response.addCookie(cookie);
                }
            }
        }
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry)
    {
        // With no path patterns added, the interceptor sees every request the dispatcher handles.
        registry.addInterceptor(new Handler());
    }
}
