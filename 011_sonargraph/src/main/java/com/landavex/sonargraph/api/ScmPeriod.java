package com.landavex.sonargraph.api;

/**
 * Define for what period SCM data was calculated.
 *
 */
public enum ScmPeriod implements IScmPeriod
{
    /**
     * Day counts assume 365-day years, so two years is 730 days and five years is 1825.
     */
    _30_DAYS(30), _90_DAYS(90), _365_DAYS(365), _2_YEARS(730), _5_YEARS(1825);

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
