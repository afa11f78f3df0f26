/*
 * Registers and removes listeners for settings changes.
 */
package com.landavex.enterprise.dao;

import org.jetbrains.annotations.NotNull;

public interface ISettingsProvider
{
public void addListener(@NotNull ISettingsListener listener);

public void removeListener(@NotNull ISettingsListener listener);
}
