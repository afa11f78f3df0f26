/*
 * Builds a Gmail API client that sends mail through a service account acting as a delegated user,
 * and is registered only when gmail.oauth.enabled is "true". gmailService creates a trusted HTTP
 * transport and gets credentials from getCredentials. It wraps them in an adapter so that each
 * request is authorised, and points the client at a configurable root URL that defaults to the
 * library's public endpoint. getCredentials reads the key file, limits it to the send scope and
 * requires an impersonation user, so bean creation fails when one is missing.
 */
package com.landavex.enterprise.config;

import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.gmail.Gmail;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.auth.oauth2.ServiceAccountCredentials;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "gmail.oauth.enabled", havingValue = "true")
public class GmailServiceAccountConfig
{
    private static final String APPLICATION_NAME = "Sonargraph-Enterprise";
    private static final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
    /**
     * A single scope that allows sending mail only, not reading it.
     */
    private static final List<String> SCOPES = Collections.singletonList("https://www.googleapis.com/auth/gmail.send");

    @Value("${gmail.service-account.key-file:/service-account-key.json}")
    private String serviceAccountKeyFile;

    /**
     * This property has no default, so it must be defined or injection fails at startup; an empty
     * value still gets through injection and is rejected later in getCredentials.
     */
    @Value("${gmail.service-account.impersonate-user}")
    private String impersonateUser;

    @Value("${gmail.root-url:" + Gmail.DEFAULT_ROOT_URL + "}")
    private String rootUrl;

    @Bean
    public Gmail gmailService() throws GeneralSecurityException, IOException
    {
        final NetHttpTransport HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
        GoogleCredentials credentials = getCredentials();

        return new Gmail.Builder(HTTP_TRANSPORT, JSON_FACTORY, new HttpCredentialsAdapter(credentials))
                .setApplicationName(APPLICATION_NAME)
                .setRootUrl(rootUrl)
                .build();
    }

    /**
     * Returns scoped credentials delegated to impersonateUser. An IOException from a missing or
     * malformed key file propagates out of gmailService and stops the context from starting.
     */
    private GoogleCredentials getCredentials() throws IOException
    {
        final InputStream serviceAccountStream = new FileInputStream(serviceAccountKeyFile);

        if (serviceAccountStream == null)
        {
            throw new FileNotFoundException("Service account key file not found: " + serviceAccountKeyFile);
        }

        final GoogleCredentials serviceAccountCredentials = ServiceAccountCredentials
                .fromStream(serviceAccountStream)
                .createScoped(SCOPES);

        // For domain-wide delegation: impersonate a user so we can send emails as that user
        if (impersonateUser != null && !impersonateUser.isEmpty())
        {
            return serviceAccountCredentials.createDelegated(impersonateUser);
        }

        // Reached when the impersonation user is null or empty, so a configured but blank property
        // also fails bean creation.
        throw new IllegalStateException("gmail.service-account.impersonate-user must be configured for domain-wide delegation");
    }
}
