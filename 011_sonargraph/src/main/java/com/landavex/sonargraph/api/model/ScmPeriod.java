package com.landavex.sonargraph.api.model;

/**
 * Time period to be considered for Software Configuration Management (SCM)
 */
public enum ScmPeriod implements IScmPeriod
{
    /**
     * Each constant carries its length in days, which getNumberOfDays returns unchanged.
     */
    _30_DAYS(30),
    _90_DAYS(90),
    _365_DAYS(365);

    private int m_days;

    private ScmPeriod(int days)
    {
        m_days = days;
    }

    @Override
    public int getNumberOfDays()
    {
        return m_days;
    }
}
