/*
 * Three-valued flag for reparse state, with NONE distinct from both REQUIRED and NOT_REQUIRED.
 */
package com.landavex.sonargraph.core.model.system;

public enum NeedsReparse
{
    NONE, REQUIRED, NOT_REQUIRED
};
