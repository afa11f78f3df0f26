package com.landavex.foundation.utilities;

import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;

import java.util.Date;
import java.util.List;

/**
 * Represents the current product version of a BugDoctor product. The version is a combination of 4
 * numbers e. g. 2.3 and the installation date.
 */
public final class InstallationVersion extends Version
{
    /**
     * The string form is "<version>_<yyyy-MM-dd>". The version part and the date part are split on
     * this separator.
     */
    private static final String VERSION_DATE_SEPARATOR = "_";

    private final Date m_date;
    
    public static InstallationVersion createInstallationVersion(final String versionAsString)
    {
        assert versionAsString != null && versionAsString.length() > 0: "Parameter 'versionAsString' of method 'create' must not be empty";
        
        // Exactly two parts are required. Anything else, including a second underscore, yields
        // null.
        final List<String> parts = StringUtility.split(versionAsString, VERSION_DATE_SEPARATOR);
        if (parts.size() == 2)
        {
            final Version version  = Version.create(parts.get(0));
            // parseDate returns null for a malformed date, which then violates the constructor's
            // date assertion.
            final Date date = Iso8601DateFormat.parseDate(parts.get(1));        
            return new InstallationVersion(version, date);
        }
        return null;
    }
    
    /**
     * Creates a product version from the version and date.
     * 
     * @param version the version.
     * @param date the date of the installation.
     */
    public InstallationVersion(final Version version, final Date date)
    {
        // super must come first, so the null guard sits in this expression. With assertions off, a
        // null version becomes four zeros.
        super(version != null ? version.getVersion() : new int[4]);
        
        assert version != null : "Parameter 'version' of method 'ProductVersion' must not be null";
        assert date != null : "Parameter 'date' of method 'ProductVersion' must not be null";
        
        m_date = date;
    }
    
    /**
     *  getter for the install date.
     */
    public Date getDate()
    {
        return m_date;
    }
    
    public final String getDateFormatted()
    {
        return Iso8601DateFormat.formatDate(m_date);
    }
    
    @Override
    public String toString()
    {
        // Uses the same separator that createInstallationVersion splits on.
        return super.toString() + VERSION_DATE_SEPARATOR + getDateFormatted();
    }

    /**
     * Hides Version.create and may return null when the string has no date part.
     */
    public static Version create(final String versionAsString)
    {
        return createInstallationVersion(versionAsString);
    }
}
