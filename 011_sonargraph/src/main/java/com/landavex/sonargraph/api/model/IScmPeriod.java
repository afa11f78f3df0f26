package com.landavex.sonargraph.api.model;

/**
 * A time span in whole days, used for SCM queries such as ISourceFileAccess.getAuthors.
 */
public interface IScmPeriod
{
    /**
     * @return the number of period days.
     */
    int getNumberOfDays();
}
