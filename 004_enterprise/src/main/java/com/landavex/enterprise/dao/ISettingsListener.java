/*
 * Callback that receives the provider whose settings changed.
 */
package com.landavex.enterprise.dao;

import org.jetbrains.annotations.NotNull;

public interface ISettingsListener
{
public void settingsChanged(@NotNull ISettingsProvider provider);
}
