/*
 * Records one target framework profile as a moniker, a display name and whether it exists, all
 * fixed at construction, plus a mutable flag saying whether it should be generated. Both strings
 * must be non-empty when assertions are enabled.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

public final class DotNetTargetFrameworkProfileRecord
{
    private final String m_tfm;
    private final boolean m_exists;
    /**
     * The only mutable field; it is false until setToGenerate is called.
     */
    private boolean m_toGenerate;
    private final String m_presentationName;

    public DotNetTargetFrameworkProfileRecord(String tfm, String presentationName, boolean exists)
    {
        assert tfm != null && tfm.length() > 0 : "Parameter 'tfm' of method 'DotNetTargetFrameworkProfileRecord' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'DotNetTargetFrameworkProfileRecord' must not be empty";

        m_tfm = tfm;
        m_presentationName = presentationName;
        m_exists = exists;
    }

    public String getTargetFrameworkMoniker()
    {
        return m_tfm;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public boolean exists()
    {
        return m_exists;
    }

    public void setToGenerate(boolean generate)
    {
        m_toGenerate = generate;
    }

    public boolean isToGenerate()
    {
        return m_toGenerate;
    }
}
