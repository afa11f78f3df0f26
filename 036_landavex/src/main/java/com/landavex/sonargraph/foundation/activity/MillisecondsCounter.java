package com.landavex.sonargraph.foundation.activity;

/**
 * Timer class for checking whether a given number of milliseconds has elapsed since construction
 * or the last successful {@link #check()} call.
 */
public final class MillisecondsCounter
{
    private final int m_interval;
    private long m_lastTime;

    /**
     * Initializes the interval counter by setting the time base to the
     * current system time.
     * @param interval The interval that must elapse until a call to {@link #check()} returns true.
     */
    public MillisecondsCounter(int interval)
    {
        // With interval 0, every check() returns true.
        assert interval >= 0 : "'interval' must not be negative";
        m_interval = interval;
        m_lastTime = System.currentTimeMillis();
    }

    /**
     * Checks whether the time period given by the interval has elapsed since the last update to
     * the time base.
     *
     * If the given time period has expired, then this method returns true and it sets the new
     * time base. If the given time had not expired since the last time base, then the time base
     * remains at the last computed base.
     *
     * This method can therefore be used in a loop, where it will be called frequently,
     * but the operation only takes place from time to time.
     * 
     * @return
     * <code>true</code>: If the interval has elapsed by comparison with the current system time.<br/>
     * <code>false</code>: If the elapsed time is less than the provided interval.
     */
    public boolean check()
    {
        final long lastTime = System.currentTimeMillis();
        // Example: interval 500 and base 1000. A check at 1499 returns false; a check at 1500
        // returns true and moves the base.
        if (lastTime - m_lastTime >= m_interval)
        {
            // The base moves to the current time, not to base plus interval. A late check at 1700
            // therefore makes 2200 the next time check() returns true.
            m_lastTime = lastTime;
            return (true);
        }
        return (false);
    }
}
