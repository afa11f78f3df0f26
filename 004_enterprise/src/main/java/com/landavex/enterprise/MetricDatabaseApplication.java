/*
 * Starts the Spring Boot application with configuration-properties binding and scheduled tasks
 * enabled, and registers a shared RestTemplate bean. Before the context starts, main reads the
 * LDAP_ENABLED environment variable to decide whether Spring Boot's three LDAP auto-configurations
 * are excluded.
 */
package com.landavex.enterprise;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
@EnableConfigurationProperties
@EnableScheduling
public class MetricDatabaseApplication
{
    public static void main(String[] args)
    {
        // This must run before SpringApplication.run, because the exclusion property is read while
        // auto-configuration is resolved.
        System.setProperty("spring.autoconfigure.exclude", getLdapAutoConfigExclusions());
        SpringApplication.run(MetricDatabaseApplication.class, args);
    }

    /**
     * Provides a RestTemplate managed by Spring.
     */
    @Bean
    public RestTemplate restTemplate()
    {
        return new RestTemplate(); // NOSONAR
    }

    private static String getLdapAutoConfigExclusions()
    {
        final String ldapEnabled = System.getenv("LDAP_ENABLED");

        // Only the exact lowercase value "true" keeps LDAP auto-configuration, so "TRUE", "1" or
        // an unset variable all lead to the exclusion list.
        if ("true".equals(ldapEnabled))
        {
            return "";
        }

        return "org.springframework.boot.autoconfigure.ldap.LdapAutoConfiguration," +
               "org.springframework.boot.autoconfigure.ldap.embedded.EmbeddedLdapAutoConfiguration," +
               "org.springframework.boot.autoconfigure.data.ldap.LdapRepositoriesAutoConfiguration";
    }
}
