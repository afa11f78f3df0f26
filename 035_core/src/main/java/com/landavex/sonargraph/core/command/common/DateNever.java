/*
 * Singleton Date subclass; the private constructor makes INSTANCE its only instance.
 */
package com.landavex.sonargraph.core.command.common;

import java.util.Date;

final class DateNever extends Date
{
    static final DateNever INSTANCE = new DateNever();

    private DateNever()
    {
    }
}
