/*
 * Options that select which analyzers a cancel-and-reset call applies to.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

public enum ResetMode
{
    CURRENTLY_RUNNING, ALL
}
