/*
 * Diff entry for a named element. Short name, image and presentation name come from the current
 * element when present and otherwise from the baseline element. An optional preset change
 * description overrides the inherited one. The baseline and current accessors are narrowed by
 * casting, so a baseline object used for name lookups must implement INamedElement or a
 * ClassCastException follows.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.integration.access.model.IElement;
import com.landavex.sonargraph.integration.access.model.INamedElement;

public abstract class NamedElementDiff<B extends IElement, C extends NamedElement> extends SingleElementDiff<B, C>
    {
    /**
     * Null unless the five-argument constructor is used, in which case it is non-empty.
     */
    private String m_changeDescription;

    protected NamedElementDiff(NamedElement parent, B baseline, C current, Change change)
        {
        super(parent, baseline, current, change);
        }

    protected NamedElementDiff(NamedElement parent, B baseline, C current, Change change, String changeDescription)
        {
        super(parent, baseline, current, change);
        // Empty text is rejected, so a null field always means the description comes from the base
        // class.
        assert changeDescription != null && changeDescription.length() > 0 : "Parameter 'changeDescription' of method 'SingleElementDiffWithChangeDescription' must not be empty";
        m_changeDescription = changeDescription;
        }

    @Override
    public String getChangeDescription()
        {
        // A preset description wins over the base class's change-based text.
        if (m_changeDescription != null)
            {
            return m_changeDescription;
            }
        return super.getChangeDescription();
        }

    @Override
    public String getShortName()
        {
        if (getCurrent() != null)
            {
            return ((NamedElement) getCurrent()).getShortName();
            }
        // Reached only when the current side is null, so the baseline must be present here.
        return ((INamedElement) getBaseline()).getName();
        }

    @Override
    public boolean providesChangeDescription()
        {
        return true;
        }

    @Override
    public INamedElement getBaselineElement()
        {
        return (INamedElement) getBaseline();
        }

    @Override
    public NamedElement getCurrentElement()
        {
        return (NamedElement) getCurrent();
        }

    @Override
    public String getImageResourceName()
        {
        if (getCurrent() != null)
            {
            return ((NamedElement) getCurrent()).getImageResourceName();
            }
        return ((INamedElement) getBaseline()).getImageResourceName();
        }

    @Override
    public String getPresentationName(boolean shortName)
        {
        if (getCurrent() != null)
            {
            // The shortName flag is ignored; the current element is always asked with false.
            return ((NamedElement) getCurrent()).getPresentationName(false);
            }
        return ((INamedElement) getBaseline()).getPresentationName();
        }
    }
