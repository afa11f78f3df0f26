/*
 * Collects compiler configuration: a presentation name, a version, separate option blocks for C++
 * and C, and Microsoft and GNU compatibility modes with their versions. The option blocks call
 * back into the activate and set-version methods while they parse options. The mode flags can only
 * be switched on, never off again. The mode and version getters are package-private.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

public final class CxxConfigFile implements ICxxConfigFile
{
    private String m_presentationName;
    private String m_version;
    /**
     * Both blocks are created once and returned by reference, so callers fill them in place.
     */
    private final CxxConfigSettingsBlock m_cppSettings = new CxxConfigSettingsBlock();
    private final CxxConfigSettingsBlock m_cSettings = new CxxConfigSettingsBlock();

    private boolean m_microsoftMode;
    private boolean m_gnuMode;

    private String m_microsoftVersion;
    private String m_gnuVersion;

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public void setPresentationName(String presentationName)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'setPresentationName' must not be empty";

        m_presentationName = presentationName;
    }

    public String getVersion()
    {
        return m_version;
    }

    public void setVersion(String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'setVersion' must not be empty";

        m_version = version;
    }

    public CxxConfigSettingsBlock getCppSettings()
    {
        return m_cppSettings;
    }

    public CxxConfigSettingsBlock getCSettings()
    {
        return m_cSettings;
    }

    @Override
    public void activateMicrosoftMode()
    {
        m_microsoftMode = true;
    }

    @Override
    public void activateGnuMode()
    {
        m_gnuMode = true;
    }

    @Override
    public void setMicrosoftVersion(String version)
    {
        m_microsoftVersion = version;
    }

    @Override
    public void setGnuVersion(String versionEncoded)
    {
        // Decodes an integer version, e.g. "50006": 50006/10000 = 5, (50006%10000)/100 = 0,
        // 50006%100 = 6, giving "5.0.6"; a non-numeric string throws NumberFormatException.
        int v = Integer.valueOf(versionEncoded);
        m_gnuVersion = String.format("%d.%d.%d", v / 10000, (v % 10000) / 100, v % 100);
    }

    boolean isMicrosoftMode()
    {
        return m_microsoftMode;
    }

    boolean isGnuMode()
    {
        return m_gnuMode;
    }

    String getMicrosoftVersion()
    {
        return m_microsoftVersion;
    }

    String getGnuVersion()
    {
        return m_gnuVersion;
    }
}
