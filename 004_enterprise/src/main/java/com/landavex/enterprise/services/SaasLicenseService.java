/*
 * Client for a remote license-contract service. Each public method fills an operation name and the
 * activation code into one URL template and issues an HTTP GET through the injected RestTemplate.
 * Consume and update map the reply body into a LicenseResponse. Free reads a plain text body and
 * reports whether it equals Ok.
 */
package com.landavex.enterprise.services;

import com.landavex.enterprise.model.rest.LicenseResponse;

import java.net.URI;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class SaasLicenseService
{
    /**
     * The first placeholder is the operation path segment and the second is the activation_code
     * query value. The code is inserted as given, with no URL encoding, so characters that are
     * illegal in a URI make buildUri throw.
     */
    private static final String URL_TEMPLATE = "https://www.licensing.example/license_contracts/%s?activation_code=%s";
    private final RestTemplate m_restTemplate;

    @Autowired
    public SaasLicenseService(@NotNull RestTemplate restTemplate)
    {
        m_restTemplate = restTemplate;
    }

    @NotNull
    private URI buildUri(@NotNull String operation, @NotNull String activationCode)
    {
        String uri = String.format(URL_TEMPLATE, operation, activationCode);
        try
        {
            return new URI(uri);
        }
        catch (URISyntaxException e)
        {
            // The checked URISyntaxException becomes an unchecked RuntimeException, so callers
            // need no throws clause.
            throw new RuntimeException("Malformed URI: " + uri);
        }
    }

    @NotNull
    public LicenseResponse consumeLicense(@NotNull String activationCode)
    {
        return m_restTemplate.getForObject(buildUri("consume_saas_license", activationCode), LicenseResponse.class);
    }

    @NotNull
    public LicenseResponse updateLicense(@NotNull String activationCode)
    {
        return m_restTemplate.getForObject(buildUri("update_saas_license", activationCode), LicenseResponse.class);
    }

    public boolean freeLicense(@NotNull String activationCode)
    {
        String result = m_restTemplate.getForObject(buildUri("free_saas_license", activationCode), String.class);
        // The comparison is exact and case-sensitive, so a body such as ok counts as failure.
        return result.equals("Ok");
    }
}
