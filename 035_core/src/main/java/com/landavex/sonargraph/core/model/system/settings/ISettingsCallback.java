/*
 * Listener that is told, through one boolean, whether settings now count as modified.
 */
package com.landavex.sonargraph.core.model.system.settings;

public interface ISettingsCallback
{
    public void notifyModification(final boolean modifiedFlag);
}
