/*
 * Describes one assembly reference of a C# project: its setting scope, extern aliases, version,
 * culture, public key, processor architecture, required target framework, hint path, search path,
 * virtual flag, forwarding targets and the file a build executor found. The name, file and module
 * flag come from the superclass. determineLocation turns the file, module flag and hint path into
 * a display location and caches the m_isLocated flag. It runs on construction, on setFile, on
 * getLocation and near the end of copy. equals and hashCode compare the same subset of fields, so
 * two infos differing only in culture, public key, hint path or build-executor data are still
 * equal. extractVersionFromFilePath is a static helper that pulls a version-like segment out of a
 * path.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CSharpAssemblyReferenceInfo extends CSharpAssemblyOrProjectReferenceInfo
{
    public static final CharSequence NUGET_IDENTIFIER = ".nuget/packages";

    private static final String VIRTUAL = " (virtual)";

    /**
     * Cached result of the last determineLocation call. Setters such as setHintPath do not refresh
     * it until determineLocation, getLocation or setFile runs again.
     */
    private boolean m_isLocated = false;
    private List<String> m_externAliases;
    private final SettingScope m_origin;
    private TFile m_hintPathFile;

    //default assembly version
    private String m_versionString = AssemblyVersion.DEFAULT_VERSION_STRING;
    private String m_processorArchitecture = "";
    private String m_culture = "";
    private String m_publicKey = "";
    private String m_requiredTargetFramework = "";

    private boolean m_isSpecificVersion = false;

    private TFile m_searchPathDirectory;

    private boolean m_isVirtual = false;

    /**
     * Rendered by toString as m_hasFixedLocation.
     */
    private boolean m_setIsLocatedByBuildExecutor;
    private TFile m_fileLocatedByBuildExecutor;

    /**
     * Final and never null. setForwardingAssemblyNames refills it in place rather than replacing
     * it.
     */
    private final List<Pair<String, Version>> m_forwardedToAssemblies = new ArrayList<>();

    private TFile m_portableProfileDirectory;

    private TFile m_alternativeFile;

    public CSharpAssemblyReferenceInfo(SettingScope origin, String name, TFile file)
    {
        this(origin, name, file, false, Collections.<String> emptyList());
    }

    /**
     * The aliases list is stored as passed, not copied. determineLocation runs last, while the
     * hint path is still null, so the initial flag depends only on the module flag and whether the
     * file exists.
     */
    public CSharpAssemblyReferenceInfo(SettingScope origin, String name, TFile file, boolean isModuleAssembly, List<String> aliases)
    {
        super(name, file, isModuleAssembly);
        assert origin != null : "Parameter 'origin' of method 'CSharpReferenceInfo' must not be null";
        assert aliases != null : "Parameter 'aliases' of method 'CSharpAssemblyReferenceInfo' must not be null";
        m_origin = origin;
        m_externAliases = aliases;
        determineLocation();
    }

    public String getVersion()
    {
        return m_versionString;
    }

    public void setLocatedByBuildExecutor(boolean located)
    {
        m_setIsLocatedByBuildExecutor = located;
    }

    public boolean isLocatedByBuildExecutor()
    {
        return m_setIsLocatedByBuildExecutor;
    }

    /**
     * Checks the cases in order and sets m_isLocated to match. A module reference gives "Module
     * 'Name'" and counts as located. A null or non-existent file gives "not located". Otherwise an
     * existing hint path wins over the file's own path. For example, an existing file plus an
     * existing hint path yields the hint path's normalized absolute path.
     */
    public String determineLocation()
    {
        String location = null;

        if (isRepresentedByModule())
        {
            m_isLocated = true;
            location = "Module '" + getName() + "'";
        }
        else if (getFile() == null && !isRepresentedByModule() || !getFile().exists())
        {
            location = "not located";
            m_isLocated = false;
        }
        else if (m_hintPathFile != null && m_hintPathFile.exists())
        {
            location = m_hintPathFile.getNormalizedAbsolutePath();
            m_isLocated = true;
        }
        else
        {
            location = getFile().getNormalizedAbsolutePath();
            // Only reached when the file exists, so this sets the flag to true.
            m_isLocated = getFile().exists();
        }
        return location;
    }

    /**
     * Each list handed to the new instance is a fresh ArrayList, so later changes to either
     * object's aliases or forwarding targets stay separate.
     */
    public CSharpAssemblyReferenceInfo copy()
    {
        final CSharpAssemblyReferenceInfo copy;
        if (getFile() == null)
        {
            copy = new CSharpAssemblyReferenceInfo(m_origin, getName(), null, isRepresentedByModule(), new ArrayList<>(m_externAliases));
        }
        else
        {
            copy = new CSharpAssemblyReferenceInfo(m_origin, getName(), new TFile(getFile()), isRepresentedByModule(), new ArrayList<>(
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
        // Run again after the hint path and search path are copied, because the constructor
        // computed location before the hint path was set.
        copy.determineLocation();
        copy.setVirtual(isVirtual());
        copy.setForwardingAssemblyNames(new ArrayList<>(m_forwardedToAssemblies));
        copy.setLocatedByBuildExecutor(m_setIsLocatedByBuildExecutor);
        if (m_fileLocatedByBuildExecutor != null)
        {
            // The null guard leaves the copy's build-executor file at its default when none was
            // recorded.
            copy.setFileDeterminedByBuildExecutor(m_fileLocatedByBuildExecutor);
        }
        return copy;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("CSharpAssemblyReferenceInfo [name=");
        builder.append(getName());
        builder.append(", file=");
        final TFile file = getFile();
        builder.append(file != null ? getFile().getAbsolutePath() : "");
        builder.append(", m_hasFixedLocation=");
        builder.append(m_setIsLocatedByBuildExecutor);
        builder.append(", filePathByBuildExecutor=");
        builder.append(m_fileLocatedByBuildExecutor != null ? m_fileLocatedByBuildExecutor.getAbsolutePath() : "");
        builder.append(", version=");
        builder.append(m_versionString);
        builder.append(", m_isVirtual").append(m_isVirtual);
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
        final CSharpAssemblyReferenceInfo other = (CSharpAssemblyReferenceInfo) obj;
        // Origins are compared by reference, not with equals.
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
        if (m_isLocated != other.m_isLocated)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Mixes in the same fields that equals compares, using the usual 31 multiplier and
        // 1231/1237 for booleans, so objects that are equal hash the same.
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
     * A null culture and the literal "neutral" both count as neutral. The default empty string
     * does not, so a fresh instance answers false.
     */
    public boolean isCultureNeutral()
    {
        if (m_culture == null || m_culture.equals("neutral"))
        {
            return true;
        }
        return false;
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

    /**
     * Does not recompute the location. isLocated keeps its old value until determineLocation or
     * getLocation is called.
     */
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
     * Recomputes on every call, so it also refreshes isLocated.
     */
    public String getLocation()
    {
        return determineLocation();
    }

    public List<String> getExternAliases()
    {
        // This is a read-only view over whatever list was last stored, including a caller's list
        // set through the constructor or setExternAliases.
        return Collections.unmodifiableList(m_externAliases);
    }

    public void setExternAliases(List<String> externAliases)
    {
        assert externAliases != null : "Parameter 'externAliases' of method 'setExternAliases' must not be null";
        m_externAliases = externAliases;
    }

    @Override
    public void setFile(TFile file)
    {
        // Recomputing here keeps isLocated in step with the new file.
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

    public String getPresentationName()
    {
        // A virtual reference gets the suffix appended. For example, "System" becomes "System
        // (virtual)".
        if (!isVirtual())
        {
            return getName();
        }
        return getName() + VIRTUAL;
    }

    public void setFileDeterminedByBuildExecutor(TFile file)
    {
        m_fileLocatedByBuildExecutor = file;
    }

    public TFile getFileDeterminedByBuildExecutor()
    {
        return m_fileLocatedByBuildExecutor;
    }

    public boolean isForwarding()
    {
        // True exactly when at least one forwarding target is recorded.
        if (m_forwardedToAssemblies == null || m_forwardedToAssemblies.isEmpty())
        {
            return false;
        }
        return true;
    }

    public void setForwardingAssemblyNames(List<Pair<String, Version>> forwardedTo)
    {
        assert forwardedTo != null : "Parameter 'forwardedTo' of method 'setForwardingAssemblyNames' must not be null";
        // Cleared and refilled, so the caller's list is not kept. Passing an empty list turns
        // isForwarding to false.
        m_forwardedToAssemblies.clear();
        m_forwardedToAssemblies.addAll(forwardedTo);
    }

    public List<Pair<String, Version>> getForwardingAssemblyNames()
    {
        return Collections.unmodifiableList(m_forwardedToAssemblies);
    }

    public TFile getPortableProfileDirectory()
    {
        return m_portableProfileDirectory;
    }

    public void setPortableProfileDirectory(TFile portableProfileDirectory)
    {
        m_portableProfileDirectory = portableProfileDirectory;
    }

    /**
     * Walks the path's '/'-separated segments from left to right and returns the first candidate
     * that Version.create accepts with a non-null result. If no segment yields one, the result is
     * null.
     */
    public static String extractVersionFromFilePath(String canonicalFilePath)
    {
        assert canonicalFilePath != null && canonicalFilePath.length() > 0 : "Parameter 'canonicalFilePath' of method 'extractVersionFromFilePath' must not be empty";

        for (String nextPart : Arrays.asList(canonicalFilePath.split("/")))
        {
            final int positionOfDash = nextPart.indexOf('-');
            String versionCandidate = null; //there might be versions with a '-' at the end, e.g. 1.1.0-alpha
            // A dash at index 5 or later is treated as a suffix separator. For example,
            // "1.1.0-alpha" has its dash at 5, so "1.1.0" is tried. A segment with an earlier
            // dash, or none, is tried whole.
            if (positionOfDash >= 5)
            {
                versionCandidate = nextPart.substring(0, positionOfDash);
            }
            else
            {
                versionCandidate = nextPart;
            }
            final Version version = Version.create(versionCandidate, false);
            if (version != null)
            {
                return versionCandidate;
            }
        }
        //no version found
        return null;
    }

    public void setAlternativeFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'setAlternativeFile' must not be null";
        m_alternativeFile = file;
    }

    public TFile getAlternativeFile()
    {
        return m_alternativeFile;
    }
}
