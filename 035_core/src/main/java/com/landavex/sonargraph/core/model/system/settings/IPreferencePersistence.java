/*
 * Contract for a key/value preference store with bulk load and save, both recording their outcome
 * in a passed OperationResult.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.List;

public interface IPreferencePersistence
{
    public void save(final OperationResult result);

    public String setValue(final String key, final String value);

    public String getValue(final String key);

    public List<String> getKeys();

    public void load(OperationResult result);
}
