/*
 * Configures Spring Security for the web application. One filter chain sorts URL paths into
 * public, admin-only and user-only, and adds form login and logout. Logins are checked by a
 * database-backed provider and, when an LDAP URL is configured, also by an LDAP provider. Both
 * share the one password encoder created in the constructor, and LDAP entries are turned into the
 * application's user objects through the repository.
 */
package com.landavex.enterprise.config;

import com.landavex.enterprise.dao.UserRepository;
import com.landavex.enterprise.model.Role;
import com.landavex.enterprise.model.User;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.ldap.userdetails.InetOrgPerson;
import org.springframework.security.ldap.userdetails.InetOrgPersonContextMapper;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;

@Configuration
@EnableWebSecurity
public class WebSecurityConfig
{
    private final UserRepository m_userRepository;
    private final PasswordEncoder m_passwordEncoder;

    /**
     * Defaults to false when the property is unset, so actuator paths then fall under the general
     * user rule.
     */
    @Value("${OPEN_ACTUATOR:false}")
    private boolean m_openActuator;

    @Value("${ldap.url}")
    private String m_ldapUrl;

    @Value("${ldap.base.dn}")
    private String m_ldapBaseDn;

    @Value("${ldap.username}")
    private String m_ldapSecurityPrincipal;

    @Value("${ldap.password}")
    private String m_ldapPrincipalPassword;

    @Value("${ldap.user.dn.pattern}")
    private String m_ldapUserDnPattern;

    @Autowired
    public WebSecurityConfig(@NotNull final UserRepository userRepository)
    {
        m_userRepository = userRepository;
        // The delegating encoder picks the hashing algorithm from the id prefix of each stored
        // hash; the same instance is exposed as a bean and given to the DAO provider, so both use
        // one encoding.
        m_passwordEncoder = PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

    @Bean
    public @NotNull PasswordEncoder passwordEncoder()
    {
        return m_passwordEncoder;
    }

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // This rule is registered before the main rules, and matchers are tried in registration
        // order, so it wins over the catch-all user rule.
        if (m_openActuator)
        {
            http.authorizeHttpRequests(auth -> {
                auth.requestMatchers("/actuator/**").permitAll();
            });
        }

        // Requests to these paths are accepted without a CSRF token.
        http.csrf(csrf -> csrf.ignoringRequestMatchers("/api/**", "/upload/**"))
                .authorizeHttpRequests(auth -> {
                    // The single-segment pattern makes every top-level page public, such as /help
                    // or /login; deeper paths fall through, so /admin/users needs the admin role
                    // and /reports/x needs the user role.
                    auth.requestMatchers("/css/**", "/fonts/**", "/images/**", "/js/**", "/upload/**", "/*", "/systems/**",
                                        "/reset/*", "/modules/**", "/help", "/downloads/**", "/badges/**", "/api/**").permitAll()
                        .requestMatchers("/admin/**").hasRole(Role.ADMINS)
                        .anyRequest().hasRole(Role.USERS);
                })
                .formLogin(customizer -> {
                    // The custom success handler runs after a successful login; the login page
                    // itself must be reachable without authentication.
                    customizer.successHandler(new MyAuthenticationSuccessHandler()).loginPage("/login").permitAll();
                })
                .logout(logout -> logout.logoutRequestMatcher(PathPatternRequestMatcher.withDefaults().matcher("/logout")).permitAll());

        return http.build();
    }

    @Bean
    public AuthenticationManager authenticationManager(AuthenticationConfiguration authenticationConfiguration) throws Exception
    {
        // Publishes the manager assembled by Spring's authentication configuration as a bean so
        // other components can inject it.
        return authenticationConfiguration.getAuthenticationManager();
    }

    @SuppressWarnings("PMD.AvoidThrowingRawExceptionTypes")
    @Autowired
    public void configure(final AuthenticationManagerBuilder auth)
            throws Exception
    {
        // Registered before any LDAP provider, so the repository is consulted first.
        final DaoAuthenticationProvider authenticationProvider = new DaoAuthenticationProvider();
        authenticationProvider.setUserDetailsService(m_userRepository);
        authenticationProvider.setPasswordEncoder(m_passwordEncoder);

        auth.authenticationProvider(authenticationProvider);
        if (m_ldapUrl != null && !m_ldapUrl.isEmpty() && m_ldapUrl.startsWith("ldap"))
        {
            // With a manager principal the context binds as that account; otherwise no manager
            // credentials are set.
            if (m_ldapSecurityPrincipal != null && !m_ldapSecurityPrincipal.isEmpty())
            {
                auth.ldapAuthentication()
                    .userDnPatterns(m_ldapUserDnPattern)
                    .contextSource()
                    .url(m_ldapUrl + m_ldapBaseDn)
                    .managerDn(m_ldapSecurityPrincipal)
                    .managerPassword(m_ldapPrincipalPassword)
                    .and()
                    .userDetailsContextMapper(new UserContextMapper());
            }
            else
            {
                auth.ldapAuthentication()
                    .userDnPatterns(m_ldapUserDnPattern)
                    .contextSource()
                    .url(m_ldapUrl + m_ldapBaseDn)
                    .and()
                    .userDetailsContextMapper(new UserContextMapper());
            }
        }
    }

    /**
     * Non-static so it can reach the outer repository field.
     */
    private class UserContextMapper extends InetOrgPersonContextMapper
    {
        @Override
        public UserDetails mapUserFromContext(final DirContextOperations ctx, final String username,
                final Collection<? extends GrantedAuthority> authorities)
        {
            // The superclass builds an InetOrgPerson from the directory attributes; the repository
            // then converts it, so LDAP logins yield the application's own user type.
            final InetOrgPerson inetOrgPerson = (InetOrgPerson) super.mapUserFromContext(ctx, username, authorities);
            // Checked only when assertions are enabled.
            assert inetOrgPerson != null;
            return m_userRepository.mapFromInetOrgPerson(inetOrgPerson);
        }

        @Override
        public void mapUserToContext(final UserDetails user, final DirContextAdapter ctx)
        {
            assert user instanceof User;
            // Writes back through the wrapped InetOrgPerson; a UserDetails that is not a User
            // fails this cast when assertions are off.
            super.mapUserToContext(((User) user).getInetOrgPerson(), ctx);
        }
    }
}
