package com.landavex.sonargraph.foundation.utilities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Utility class for processing versions.
 * A version consists of 4 numeric components: major, minor, increment, build.
 *
 */
public class Version {
    /**
     * Helper class for comparing versions
     *
     */
    public static class VersionComparator implements Comparator<Version> {
        public VersionComparator() {
        }

        public int compare(final Version version1, final Version version2) {
            assert version1 != null : "Parameter 'version1' of method 'compare' must not be null";
            assert version2 != null : "Parameter 'version2' of method 'compare' must not be null";
            if (version1.getMajor() > version2.getMajor()) {
                return 1;
            } else if (version1.getMajor() < version2.getMajor()) {
                return -1;
            }
            if (version1.getMinor() > version2.getMinor()) {
                return 1;
            } else if (version1.getMinor() < version2.getMinor()) {
                return -1;
            }
            if (version1.getIncrement() > version2.getIncrement()) {
                return 1;
            } else if (version1.getIncrement() < version2.getIncrement()) {
                return -1;
            }
            if (version1.getBuild() > version2.getBuild()) {
                return 1;
            } else if (version1.getBuild() < version2.getBuild()) {
                return -1;
            }
            return 0;
        }
    }

    protected static final String SEPARATOR = ".";

    public static final Version _0_0_0_0 = create(0, 0, 0, 0);

    /**
     * Create a version from a string representation; same as create(versionAsString, false).
     *
     * @param versionAsString
     * @return an initialized version object or null if the string does not represent a valid version
     */
    static public Version create(final String versionAsString) {
        return create(versionAsString, false);
    }

    /**
     * Create a version from a string representation.<br>
     * The string representation must have the following general format: major.minor.increment.build
     * The values must be separated with points '.'.
     * Example: 1.2.0.3
     * Unless all four values are required, one to four values are accepted and missing values are 0,
     * e.g. "1.2" gives 1.2.0.0.
     *
     * @param versionAsString
     * @param requireAllParts if true, exactly four values are accepted
     * @return an initialized version object or null if the string does not represent a valid version
     */
    static public Version create(final String versionAsString, final boolean requireAllParts) {
        assert versionAsString != null : "'versionAsString' must not be null";
        try {
            // StringTokenizer merges runs of dots and ignores leading and trailing ones.
            // "1..2.0.3" yields three tokens, while ".1.2.0.3." yields four.
            final StringTokenizer t = new StringTokenizer(versionAsString, SEPARATOR);
            final int countTokens = t.countTokens();
            if (countTokens == 4 || (!requireAllParts && countTokens >= 1 && countTokens < 4)) {
                final int[] values = new int[4];
                for (int i = 0; i < countTokens; i++) {
                    final String token = t.nextToken();
                    // A non-numeric or out-of-int-range token throws NumberFormatException, which
                    // turns into a null result. A sign such as "-1" is accepted.
                    values[i] = Integer.parseInt(token);
                }
                return new Version(values);
            } else {
                return null;
            }
        }
        catch (final NumberFormatException e) {
            return null;
        }
    }

    // NOTE:
    // when changing the parameters, also adapt the function "create"
    static public Version create(final int major, final int minor, final int increment, final int build) {
        return new Version(new int[] {
            major, minor, increment, build });
    }

    /**
     * The array is kept as passed, not copied. The length check runs only with assertions enabled.
     */
    protected Version(final int[] version) {
        assert version != null : "'version' must not be null";
        assert version.length == 4 : "'version' must have 4 elements";
        m_version = version;
    }

    final public int[] getVersion() {
        return m_version;
    }

    final public int getMajor() {
        return m_version[0];
    }

    final public int getMinor() {
        return m_version[1];
    }

    final public int getIncrement() {
        return m_version[2];
    }

    final public int getBuild() {
        return m_version[3];
    }

    @Override
    public int hashCode() {
        // Hashes the same array contents that equals compares, so equal versions hash alike.
        return Arrays.hashCode(m_version);
    }

    /**
     * Tell whether this version is at least the specified one.
     * @param other
     * @return true, if this version is either the same or later than the specified one
     */
    public boolean isAtLeast(final Version other) {
        assert other != null : "Parameter 'other' of method 'isAtLeast' must not be null";
        final VersionComparator comparator = new VersionComparator();
        if ((comparator.compare(this, other) == 1) || (comparator.compare(this, other) == 0)) {
            return true;
        }
        return false;
    }

    public boolean isAfter(final Version other) {
        assert other != null : "Parameter 'other' of method 'isAfter' must not be null";
        final VersionComparator comparator = new VersionComparator();
        if (comparator.compare(this, other) == 1) {
            return true;
        }
        return false;
    }

    public boolean isBefore(final Version other) {
        assert other != null : "Parameter 'other' of method 'isAfter' must not be null";
        final VersionComparator comparator = new VersionComparator();
        if (comparator.compare(this, other) == -1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class must match, so a subclass instance never equals a plain Version with the
        // same numbers.
        if ((obj == null) || (getClass() != obj.getClass())) return false;
        final Version other = (Version)obj;
        return Arrays.equals(this.m_version, other.m_version);
    }

    @Override
    public String toString() {
        return toString(4);
    }

    /**
     * The first numberOfParts values, e.g. toString(2) gives "1.2" for 1.2.0.3.
     */
    public String toString(final int numberOfParts) {
        assert numberOfParts >= 1 && numberOfParts <= 4 : "Parameter 'numberOfParts' of method 'toString' must be between 1 and 4";
        final StringBuilder ret = new StringBuilder();
        for (int i = 0; i < numberOfParts; i++) {
            if (i > 0) {
                ret.append(SEPARATOR);
            }
            ret.append(m_version[i]);
        }
        return ret.toString();
    }

    private final int[] m_version;
}
