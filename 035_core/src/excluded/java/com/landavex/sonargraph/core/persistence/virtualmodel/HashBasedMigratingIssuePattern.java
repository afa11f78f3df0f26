/*
 * Wraps a fully qualified name pattern for a resolution so that it can move to a new name form on
 * its first match. Until it is migrated, a duplicate code block issue also matches when the name
 * returned by DuplicateCodeBlock.removeFullyQualifiedNamePartFromHash fits the pattern. Cycle
 * group issues only get the normal check. The first call to matched copies the element's
 * description and involved names into the resolution's Matching child. For duplicate blocks it
 * also rewrites the pattern to the block's current name, and it sets the migrated flag. From then
 * on, both methods act like the superclass.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementFullyQualifiedNamePattern;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;

public final class HashBasedMigratingIssuePattern extends NamedElementFullyQualifiedNamePattern
{
    private final Resolution m_resolution;
    private final CoreIssueId m_issueId;
    /**
     * Starts false and is set only by matched; nothing shown resets it.
     */
    boolean m_migrated;

    public HashBasedMigratingIssuePattern(NamedElement parent, String pattern, Resolution resolution, CoreIssueId issueId)
    {
        super(parent, pattern);
        assert resolution != null : "Parameter 'resolution' of method 'HashBasedMigratingIssuePattern' must not be null";
        assert issueId != null : "Parameter 'issueId' of method 'HashBasedMigratingIssuePattern' must not be null";
        m_resolution = resolution;
        m_issueId = issueId;
    }

    @Override
    public boolean matches(String fqName)
    {
        if (!m_migrated)
        {
            // The issue id is fixed at construction, so each instance always takes the same
            // branch.
            switch (m_issueId)
            {
                case DUPLICATE_CODE_BLOCK:
                    // If the reduced name fits the pattern, the match succeeds at once; otherwise
                    // control falls through to the normal check on the full name.
                    final String oldFqName = DuplicateCodeBlock.removeFullyQualifiedNamePartFromHash(fqName);
                    if (super.matches(oldFqName))
                    {
                        return true;
                    }
                    break;
                case MODULE_CYCLE_GROUP:
                case DIRECTORY_CYCLE_GROUP:
                case NAMESPACE_CYCLE_GROUP:
                case COMPONENT_CYCLE_GROUP:
                    // do nothing
                    break;
                // When assertions are off, unknown ids fall through to the plain superclass match.
                default:
                    assert false : "Unhandled issue id: " + m_issueId;
            }
        }
        return super.matches(fqName);
    }

    @Override
    public void matched(NamedElement matched)
    {
        assert matched != null : "Parameter 'matched' of method 'matched' must not be null";
        if (!m_migrated)
        {
            // Requires that the resolution already has exactly one Matching child; it receives the
            // matched element's details.
            final Matching matching = m_resolution.getUniqueExistingChild(Matching.class);
            switch (m_issueId)
            {
                case DUPLICATE_CODE_BLOCK:
                    assert matched != null && matched instanceof DuplicateCodeBlock : "Unexpected class in method 'matched': " + matched;
                    matching.setInformation(((DuplicateCodeBlock) matched).createIssueDescription());
                    matching.setElementFqNames(((DuplicateCodeBlock) matched).getFullyQualifiedNamesOfInvolvedElements());
                    // Later calls then match the block's current name directly, with no
                    // reduced-name attempt.
                    setPattern(((DuplicateCodeBlock) matched).getFullyQualifiedName());
                    break;
                case MODULE_CYCLE_GROUP:
                case DIRECTORY_CYCLE_GROUP:
                case NAMESPACE_CYCLE_GROUP:
                case COMPONENT_CYCLE_GROUP:
                    assert matched != null && matched instanceof AnalyzerCycleGroup : "Unexpected class in method 'matched': " + matched;
                    matching.setInformation(((AnalyzerCycleGroup) matched).createIssueDescription());
                    matching.setElementFqNames(((AnalyzerCycleGroup) matched).getFullyQualifiedNamesOfInvolvedElements());
                    break;
                default:
                    assert false : "Unhandled issue id: " + m_issueId;
            }
            // Set after the switch, so a second matched call changes nothing, even for a different
            // element.
            m_migrated = true;
        }
    }
}
