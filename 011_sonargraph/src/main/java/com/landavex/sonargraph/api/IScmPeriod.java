/*
 * Exposes the length of a period, counted in days, as one accessor.
 */
package com.landavex.sonargraph.api;

public interface IScmPeriod
{
    int getNumberOfDays();
}
