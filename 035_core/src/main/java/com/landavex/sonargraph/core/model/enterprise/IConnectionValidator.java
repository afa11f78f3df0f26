/*
 * Validation contract for enterprise connection settings. A whole SonargraphEnterpriseConnection,
 * or its server, port and client key one at a time, is checked, and each check yields a
 * ValidationResult.
 */
package com.landavex.sonargraph.core.model.enterprise;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

public interface IConnectionValidator
{
    ValidationResult validate(SonargraphEnterpriseConnection connection);

    ValidationResult validateServer(String server, boolean hasProxy);

    ValidationResult validatePort(String port, boolean hasProxy);

    ValidationResult validateClientKey(String clientKey, boolean optional);
}
