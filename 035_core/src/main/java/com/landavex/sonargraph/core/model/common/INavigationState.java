/*
 * Navigation states expose an integer id, with -1 meaning undefined.
 */
package com.landavex.sonargraph.core.model.common;

public interface INavigationState
{
    int UNDEFINED_ID = -1;

    int getId();
}
