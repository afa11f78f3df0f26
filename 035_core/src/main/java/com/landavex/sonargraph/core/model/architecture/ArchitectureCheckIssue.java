/*
 * Describes an architecture check finding on a parser dependency. The constructor validates its
 * inputs, joins the from and to artifact paths into one interned string with the " -> " separator,
 * and interns the restriction text. The static getArtifactFromPath and getArtifactToPath split
 * such a joined string at the first separator, so the property value can be turned back into its
 * two paths. The issue key extends the inherited key with the provider identifier. Each issue also
 * marks the architecture metrics analyzer group as affected.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.programming.DynamicDependencyIssue;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.EnumSet;
import java.util.Set;

/**
 * Basic class for architecture check issues.
 */
public abstract class ArchitectureCheckIssue extends DynamicDependencyIssue
{
    /**
     * Separator between the two paths; both split methods search for its first occurrence, so the
     * from part always ends at the first separator in the joined text.
     */
    private static final String DEPENDENCY = " -> ";

    private final ArchitectureProviderId m_issueProviderId;
    private final String m_artifactDependency;
    private final String m_restriction;

    public ArchitectureCheckIssue(ParserDependency element, String description, ArchitectureProviderId providerId, String artifactFromPath,
            String artifactToPath, String restriction)
    {
        super(element, description);
        assert providerId != null : "Parameter 'providerId' of method 'ArchitectureViolationIssue' must not be null";
        assert artifactFromPath != null && artifactFromPath.length() > 0 : "Parameter 'artifactFromPath' of method 'ArchitectureViolationIssue' must not be empty";
        assert artifactToPath != null && artifactToPath.length() > 0 : "Parameter 'artifactToPath' of method 'ArchitectureViolationIssue' must not be empty";
        assert restriction != null && restriction.length() > 0 : "Parameter 'restriction' of method 'ArchitectureViolationIssue' must not be empty";

        m_issueProviderId = providerId;
        // Example: from "A.B" and to "C" give "A.B -> C". Interning lets issues over the same
        // artifact pair share one string instance.
        m_artifactDependency = (artifactFromPath + DEPENDENCY + artifactToPath).intern();
        m_restriction = restriction.intern();
    }

    @Override
    public ParserDependency getAffectedElement()
    {
        // Narrows the return type to ParserDependency, the element type the constructor accepts.
        return (ParserDependency) super.getAffectedElement();
    }

    @Override
    public IProviderId getProvider()
    {
        return m_issueProviderId;
    }

    @Override
    public Set<AnalyzerGroup> getAdditionallyAffectedAnalyzerGroups()
    {
        // EnumSet.of builds a new mutable set on each call, so a caller can change the returned
        // set without affecting other calls.
        return EnumSet.of(AnalyzerGroup.ARCHITECTURE_METRICS);
    }

    @Override
    public String getKey()
    {
        // Makes keys differ for issues that share the inherited key but carry different provider
        // identifiers.
        return super.getKey() + ':' + m_issueProviderId.getIdentifier();
    }

    @Property
    public String getArtifactDependency()
    {
        return m_artifactDependency;
    }

    /**
     * Undo string merge for an artifact dependency info.
     * 
     * @param artifactDependency must not be {@code null} or empty. 
     * @return the path of the artifact from an artifact dependency info.
     */
    public static String getArtifactFromPath(String artifactDependency)
    {
        assert artifactDependency != null && artifactDependency.length() > 0 : "Parameter 'artifactDependency' of method 'getArtifactFromPath' must not be empty";

        // Example: "A.B -> C" gives pos 3, and the method returns "A.B".
        int pos = artifactDependency.indexOf(DEPENDENCY);
        assert pos != -1 : "Wrong artifact dependency info format: " + artifactDependency;
        return artifactDependency.substring(0, pos);
    }

    /**
     * Undo string merge for an artifact dependency info.
     * 
     * @param artifactDependency must not be {@code null} or empty.
     * @return the path of the artifact to an artifact dependency info.
     */
    public static String getArtifactToPath(String artifactDependency)
    {
        assert artifactDependency != null && artifactDependency.length() > 0 : "Parameter 'artifactDependency' of method 'getArtifactToPath' must not be empty";

        int pos = artifactDependency.indexOf(DEPENDENCY);
        assert pos != -1 : "Wrong artifact dependency info format: " + artifactDependency;
        // Skips the separator's four characters: for "A.B -> C", pos 3 plus 4 gives 7, and the
        // method returns "C".
        return artifactDependency.substring(pos + DEPENDENCY.length());
    }

    /**
     * Splits the stored joined string again on each call rather than keeping the from path in its
     * own field.
     */
    public String getArtifactFromPath()
    {
        return getArtifactFromPath(m_artifactDependency);
    }

    public String getRestriction()
    {
        return m_restriction;
    }
}
