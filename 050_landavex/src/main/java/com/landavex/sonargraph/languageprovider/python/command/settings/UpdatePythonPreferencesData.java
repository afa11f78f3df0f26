/*
 * Mutable holder that the interaction's collect method fills and the preference commands then
 * read. The getters are package-private, so only classes in this package read the values. Unset
 * fields stay null and false.
 */
package com.landavex.sonargraph.languageprovider.python.command.settings;

public final class UpdatePythonPreferencesData
{

    private String m_interpreterPath;
    private boolean m_forceSkeletonRegeneration;

    String getInterpreterPath()
    {
        return m_interpreterPath;
    }

    public void setInterpreterPath(final String interpreterPath)
    {
        m_interpreterPath = interpreterPath;
    }

    public void setForceSkeletonRegeneration(final boolean force)
    {
        m_forceSkeletonRegeneration = force;
    }

    boolean isForceSkeletonRegeneration()
    {
        return m_forceSkeletonRegeneration;
    }

}
