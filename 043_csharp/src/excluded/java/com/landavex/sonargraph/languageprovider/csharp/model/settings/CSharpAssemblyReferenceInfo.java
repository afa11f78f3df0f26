/*
 * Models one C# assembly reference and resolves where it lives: a module that represents it, an
 * existing hint-path file, or the reference's own existing file, in that order. Each resolution
 * stores a located flag that isLocated, equals, hashCode and toString read back. The constructor,
 * setFile and getLocation all run that resolution, but setting the hint path does not. copy
 * rebuilds an equivalent reference with its own alias list and file object, then resolves its
 * location again with the copied hint path in place.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CSharpAssemblyReferenceInfo extends CSharpAssemblyOrProjectReferenceInfo
{
    /**
     * Suffix that getPresentationName appends to the name of a virtual reference.
     */
    private static final String VIRTUAL = " (virtual)";

    /**
     * Result of the most recent determineLocation call; it stays as it was until determineLocation
     * runs again.
     */
    private boolean m_isLocated = false;
    /**
     * Holds the list passed to the constructor or setExternAliases itself, so later changes the
     * caller makes to that list show here.
     */
    private List<String> m_externAliases;
    /**
     * Compared by identity in equals, not with equals().
     */
    private final SettingScope m_origin;
    private TFile m_hintPathFile;
    private String m_versionString = "";
    private String m_processorArchitecture = "";
    private String m_culture = "";
    private String m_publicKey = "";
    private String m_requiredTargetFramework = "";
    private boolean m_isSpecificVersion = false;
    private TFile m_searchPathDirectory;
    private boolean m_isVirtual = false;

    /**
     * Builds a reference not represented by a module, with a new empty mutable alias list.
     */
    public CSharpAssemblyReferenceInfo(SettingScope origin, String name, TFile file)
    {
        this(origin, name, file, false, new ArrayList<String>());
    }

    public CSharpAssemblyReferenceInfo(SettingScope origin, String name, TFile file, boolean isModuleAssembly, List<String> aliases)
    {
        super(name, file, isModuleAssembly);
        assert origin != null : "Parameter 'origin' of method 'CSharpReferenceInfo' must not be null";

        m_origin = origin;
        m_externAliases = aliases;
        // The hint path is still null at this point, so the first resolution depends only on
        // module status and the file.
        determineLocation();
    }

    public String getVersion()
    {
        return m_versionString;
    }

    /**
     * Returns a display text for the location and sets m_isLocated as a side effect. A module wins
     * first and gives "Module 'X'", always located. Otherwise an existing hint path wins over an
     * existing file. If neither exists, the result is "not located" and the flag is false. For
     * example, with no module, a hint path that exists and a file that does not, the result is the
     * hint path's normalized absolute path and the flag is true.
     */
    public String determineLocation()
    {
        String location = null;
        if (isRepresentedByModule())
        {
            m_isLocated = true;
            location = new StringBuilder("Module '").append(getName()).append("'").toString();
        }
        else if (((getFile() != null || isRepresentedByModule()) && getFile().exists()) || (m_hintPathFile != null && m_hintPathFile.exists()))
        {
            // Reached when the hint path exists or the file is non-null and exists; the hint path
            // is checked first so that it takes precedence.
            if (m_hintPathFile != null && m_hintPathFile.exists())
            {
                location = m_hintPathFile.getNormalizedAbsolutePath();
                m_isLocated = true;
            }
            else
            {
                location = getFile().getNormalizedAbsolutePath();
                // In this branch the hint path is absent or missing, so the file must exist and
                // the flag ends up true.
                m_isLocated = getFile().exists();
            }
        }
        else
        {
            location = new StringBuilder("not located").toString();
            m_isLocated = false;
        }

        return location;
    }

    /**
     * The alias list and file are duplicated into new objects, while the hint path and search
     * directory TFile objects are shared with this instance. determineLocation runs after the hint
     * path is set so that the copy's located flag takes the hint path into account.
     */
    public CSharpAssemblyReferenceInfo copy()
    {
        CSharpAssemblyReferenceInfo copy = null;
        // A null file is passed on as null rather than wrapped in a new TFile.
        if (getFile() == null)
        {
            copy = new CSharpAssemblyReferenceInfo(m_origin, getName(), null, isRepresentedByModule(), new ArrayList<String>(m_externAliases));
        }
        else
        {
            copy = new CSharpAssemblyReferenceInfo(m_origin, getName(), new TFile(getFile()), isRepresentedByModule(), new ArrayList<String>(
                    m_externAliases));
        }
        copy.setVersion(m_versionString);
        copy.setCulture(m_culture);
        copy.setPublicKey(m_publicKey);
        copy.setProcessorArchitecture(m_processorArchitecture);
        copy.setRequiredTargetFramework(m_requiredTargetFramework);
        copy.setSpecificVersion(m_isSpecificVersion);
        copy.setHintPath(getHintPath());
        copy.setSearchPathDirectory(getSearchPathDirectory());
        copy.determineLocation();
        copy.setVirtual(isVirtual());
        return copy;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("CSharpAssemblyReferenceInfo [name=");
        builder.append(getName());
        builder.append(", version=");
        builder.append(m_versionString);
        builder.append(", isSpecificVersion=");
        builder.append(m_isSpecificVersion);
        builder.append(", culture=");
        builder.append(m_culture);
        builder.append(", publicKey=");
        builder.append(m_publicKey);
        builder.append(", isLocated=");
        builder.append(m_isLocated);
        builder.append(", architecture=");
        builder.append(m_processorArchitecture);
        builder.append(", hintPathFile=");
        builder.append(m_hintPathFile);
        builder.append(", requiredTargetFramework=");
        builder.append(m_requiredTargetFramework);
        builder.append(", scope=");
        builder.append(m_origin);
        builder.append(", externAliases=");
        builder.append(m_externAliases);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Compares the superclass state, origin, the virtual and specific-version flags, version,
     * architecture, target framework, aliases and the located flag. Culture, public key, hint path
     * and search directory are not compared.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        CSharpAssemblyReferenceInfo other = (CSharpAssemblyReferenceInfo) obj;
        if (m_origin != other.m_origin)
        {
            return false;
        }
        if (m_isVirtual != other.m_isVirtual)
        {
            return false;
        }
        if (m_isSpecificVersion != other.m_isSpecificVersion)
        {
            return false;
        }
        if (!m_versionString.equals(other.m_versionString))
        {
            return false;
        }
        if (!m_processorArchitecture.equals(other.m_processorArchitecture))
        {
            return false;
        }
        if (!m_requiredTargetFramework.equals(other.m_requiredTargetFramework))
        {
            return false;
        }
        if (m_externAliases == null)
        {
            if (other.m_externAliases != null)
            {
                return false;
            }
        }
        else if (!m_externAliases.equals(other.m_externAliases))
        {
            return false;
        }
        // The located flag is cached state, so two otherwise equal references can differ depending
        // on when each last resolved its location.
        if (m_isLocated != other.m_isLocated)
        {
            return false;
        }
        return true;
    }

    /**
     * Combines the same fields that equals compares, so equal objects produce equal hashes. 1231
     * and 1237 are the values Boolean.hashCode gives for true and false.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (m_externAliases == null ? 0 : m_externAliases.hashCode());
        result = prime * result + (m_isLocated ? 1231 : 1237);
        result = prime * result + (m_origin == null ? 0 : m_origin.hashCode());
        result = prime * result + m_versionString.hashCode();
        result = prime * result + m_processorArchitecture.hashCode();
        result = prime * result + m_requiredTargetFramework.hashCode();
        result = prime * result + (m_isSpecificVersion ? 1231 : 1237);
        result = prime * result + (m_isVirtual ? 1231 : 1237);
        return result;
    }

    public void setVersion(String version)
    {
        assert version != null : "Parameter 'version' of method 'setVersion' must not be null";

        m_versionString = version;
    }

    public boolean isSpecificVersion()
    {
        return m_isSpecificVersion;
    }

    public void setSpecificVersion(boolean isSpecificVersion)
    {
        m_isSpecificVersion = isSpecificVersion;
    }

    public String getProcessorArchitecture()
    {
        return m_processorArchitecture;
    }

    public void setProcessorArchitecture(String architecture)
    {
        assert architecture != null : "Parameter 'architecture' of method 'setProcessorArchitecture' must not be null";

        m_processorArchitecture = architecture;
    }

    public String getCulture()
    {
        return m_culture;
    }

    /**
     * True when the culture is null or exactly "neutral". The default empty string returns false,
     * as does "en-US".
     */
    public boolean isCultureNeutral()
    {
        if (m_culture != null && !m_culture.equals("neutral"))
        {
            return false;
        }
        return true;
    }

    public void setCulture(String culture)
    {
        assert culture != null : "Parameter 'culture' of method 'setCulture' must not be null";

        m_culture = culture;
    }

    public String getPublicKey()
    {
        return m_publicKey;
    }

    public void setPublicKey(String key)
    {
        assert key != null : "Parameter 'key' of method 'setPublicKey' must not be null";

        m_publicKey = key;
    }

    public void setHintPath(TFile hintPath)
    {
        m_hintPathFile = hintPath;
    }

    public TFile getHintPath()
    {
        return m_hintPathFile;
    }

    public String getRequiredTargetFramework()
    {
        return m_requiredTargetFramework;
    }

    public void setRequiredTargetFramework(String requiredTargetFramework)
    {
        assert requiredTargetFramework != null : "Parameter 'requiredTargetFramework' of method 'setRequiredTargetFramework' must not be null";

        m_requiredTargetFramework = requiredTargetFramework;
    }

    public SettingScope getOrigin()
    {
        return m_origin;
    }

    /**
     * Resolves the location again on each call, so it also refreshes the value isLocated returns.
     */
    public String getLocation()
    {
        return determineLocation();
    }

    public List<String> getExternAliases()
    {
        // Read-only view of the stored list, not a copy, so later changes to that list show
        // through it.
        return Collections.unmodifiableList(m_externAliases);
    }

    public void setExternAliases(List<String> externAliases)
    {
        assert externAliases != null : "Parameter 'externAliases' of method 'setExternAliases' must not be null";

        m_externAliases = externAliases;
    }

    /**
     * Resolves the location again so the located flag follows the new file.
     */
    @Override
    public void setFile(TFile file)
    {
        super.setFile(file);
        determineLocation();
    }

    public boolean isLocated()
    {
        return m_isLocated;
    }

    public void setSearchPathDirectory(TFile dir)
    {
        m_searchPathDirectory = dir;
    }

    public TFile getSearchPathDirectory()
    {
        return m_searchPathDirectory;
    }

    public boolean isVirtual()
    {
        return m_isVirtual;
    }

    public void setVirtual(boolean isVirtual)
    {
        m_isVirtual = isVirtual;
    }

    /**
     * A virtual reference named "Foo" is shown as "Foo (virtual)"; any other reference is shown by
     * its plain name.
     */
    public String getPresentationName()
    {
        if (!isVirtual())
        {
            return getName();
        }
        return getName() + VIRTUAL;
    }
}
