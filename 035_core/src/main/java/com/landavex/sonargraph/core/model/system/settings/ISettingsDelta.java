/*
 * Base contract for pending settings changes: query whether anything changed, reset the changes,
 * or dispose of them.
 */
package com.landavex.sonargraph.core.model.system.settings;

public interface ISettingsDelta
{
    boolean isModified();

    void reset();

    void dispose();
}
