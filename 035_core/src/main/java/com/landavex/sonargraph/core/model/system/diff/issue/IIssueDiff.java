/*
 * Defines the shared contract for issue diffs. The baseline comes from the integration-access
 * model and the current issue from the core model, and either may be null when an issue was added
 * or removed. Default methods turn each side's resolution into a core ResolutionKind.
 * getResolutionKind then uses the current side whenever it exists, and otherwise the baseline.
 */
package com.landavex.sonargraph.core.model.system.diff.issue;

import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public interface IIssueDiff extends IDiffElement
{
    @Override
    default Element getSourceElement()
    {
        // The source element is the current issue, so it is null for a diff that exists only in
        // the baseline.
        return getCurrent();
    }

    IIssue getBaseline();

    Issue getCurrent();

    Severity getSeverity();

    String getIssueCategoryPresentationName();

    String getIssueCategoryStandardName();

    String getProviderPresentationName();

    String getAffectedElementPresentationName(boolean shortName);

    static ResolutionKind convertResolutionType(ResolutionType type)
    {
        assert type != null : "Parameter 'type' of method 'convertResolutionType' must not be null";

        switch (type)
        {
            case TODO:
                return ResolutionKind.TODO;
            case IGNORE:
                return ResolutionKind.IGNORE;
            case REFACTORING:
                return ResolutionKind.REFACTORING;
            case FIX:
                return ResolutionKind.FIX;
            case NONE:
                assert false : "Unexpected type: " + type;
                break;
            default:
                assert false : "Unsupported type: " + type;
        }
        return null;
    }

    default ResolutionKind getBaselineResolutionKind()
    {
        // Conversion runs only when a baseline exists and reports a resolution. Otherwise the
        // result is null.
        if (getBaseline() != null && getBaseline().hasResolution())
        {
            return convertResolutionType(getBaseline().getResolutionType());
        }
        return null;
    }

    default boolean hasUnchangedResolutionKind()
    {
        ResolutionKind baselineResolutionKind = getBaselineResolutionKind();
        ResolutionKind currentResolutionKind = getCurrentResolutionKind();
        // True only when both sides have a resolution of the same kind. For example, IGNORE and
        // IGNORE give true, while no resolution on either side gives false.
        boolean resolutionsPresent = baselineResolutionKind != null && currentResolutionKind != null;
        boolean unchangedResolutionKind = resolutionsPresent && baselineResolutionKind == currentResolutionKind;
        return unchangedResolutionKind;
    }

    default ResolutionKind getCurrentResolutionKind()
    {
        if (getCurrent() != null)
        {
            if (getCurrent().getResolution() != null)
            {
                assert getCurrent().getResolution() != null && getCurrent().getResolution() instanceof Resolution : "Unexpected class in method 'getCurrentResolutionKind': "
                        + getCurrent().getResolution();

                // The current resolution is cast to Resolution, which is the type the assertion
                // above expects.
                return ((Resolution) getCurrent().getResolution()).getKind();
            }
        }
        return null;
    }

    @Property
    default String getResolutionKind()
    {
        // When a current issue exists it decides alone. An unresolved current issue yields null
        // even if the baseline had a resolution.
        if (getCurrent() != null)
        {
            final ResolutionKind resolutionKind = getCurrentResolutionKind();
            if (resolutionKind != null)
            {
                return resolutionKind.getPresentationName();
            }
            return null;
        }
        final ResolutionKind resolutionKind = getBaselineResolutionKind();
        if (resolutionKind != null)
        {
            return resolutionKind.getPresentationName();
        }
        return null;
    }
}
