/*
 * Checked exception carrying only a message, for data access failures.
 */
package com.landavex.enterprise.dao;

import org.jetbrains.annotations.NotNull;

public class DaoException extends Exception
{
public DaoException(@NotNull String message)
   {
   super(message);
   }
}
