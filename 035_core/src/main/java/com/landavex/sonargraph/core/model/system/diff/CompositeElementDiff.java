/*
 * Base for diff nodes that compare a baseline object with a current object and can hold child
 * elements. Either side may be null but not both: an ADDED change requires a null baseline, and a
 * REMOVED change requires a null current side. The change passed in is resolved lazily on the
 * first getChange call. An UNMODIFIED value is replaced by calculateChange, while any other value
 * is kept and handed to the computeChangeDescription hook. The result is cached, and
 * getChangeDescription builds its text from it.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class CompositeElementDiff<B, C> extends NamedElementContainer implements ICompositeElementDiff<B, C>
    {
    private final B m_baseline;
    private final C m_current;
    /**
     * Initial change from the constructor; overwritten once if it was UNMODIFIED.
     */
    private Change m_change;
    /**
     * Set after the first getChange call, so later calls return the cached value without running
     * the switch or the description hook again.
     */
    private boolean m_changeHasBeenCalculated = false;

    protected CompositeElementDiff(NamedElement parent, B baseline, C current, Change change)
        {
        super(parent);
        assert baseline != null || current != null : "Either baseline or current or both must not be null";
        assert change != null : "Parameter 'change' of method 'CompositeElementDelta' must not be null";

        m_baseline = baseline;
        m_current = current;
        m_change = change;
        }

    @Override
    public final B getBaseline()
        {
        return m_baseline;
        }

    @Override
    public final C getCurrent()
        {
        return m_current;
        }

    @Override
    public final NamedElement getElement()
        {
        return this;
        }

    @Override
    public final Element getCurrentElement()
        {
        // The current side may be of any type C; only an Element instance is returned, anything
        // else yields null.
        if (m_current instanceof Element)
            {
            return Element.class.cast(m_current);
            }
        return null;
        }

    @Override
    @Property
    public final Change getChange()
        {
        if (m_changeHasBeenCalculated)
            {
            return m_change;
            }

        // The UNMODIFIED branch turns this off, because calculateChange supplies the real value
        // instead of the hook.
        boolean computeChangeDescription = true;
        switch (m_change)
            {
            case ADDED:
                assert m_baseline == null : "Inconsistent change: baseline must be null";
                break;
            case WORSENED:
            case MODIFIED:
            case RESOLUTION_ADDED:
            case RESOLUTION_REMOVED:
            case IMPROVED:
                break;
            case REMOVED:
                assert m_current == null : "Inconsistent change: current must be null";
                break;
            case UNMODIFIED:
                // Overwrites the stored change, so the original UNMODIFIED is lost after the first
                // call. For example, if calculateChange returns MODIFIED, every later call returns
                // MODIFIED and the description hook never runs for it.
                m_change = calculateChange();
                computeChangeDescription = false;
                break;
            default:
                assert false : "Unsupported change: " + m_change.getStandardName();
                break;
            }

        if (computeChangeDescription)
            {
            computeChangeDescription(m_change);
            }

        m_changeHasBeenCalculated = true;
        return m_change;
        }

    /**
     * Hook run at most once, with the passed-in change unless that change was UNMODIFIED; the
     * default does nothing.
     */
    @SuppressWarnings("unused")
    protected void computeChangeDescription(Change change)
        {
        //Override if needed
        }

    /**
     * Default passes this node and the initial change to SystemDiffUtility; subclasses may
     * override it.
     */
    protected Change calculateChange()
        {
        return SystemDiffUtility.calculateChange(this, m_change);
        }

    @Override
    @Property
    public String getChangeDescription()
        {
        final Change change = getChange();
        // Added, removed and unmodified nodes get an empty description. For any other change, a
        // node whose children changed reports that fact instead. For example, MODIFIED with
        // changed children yields "Contained elements changed." rather than the change's
        // presentation name.
        if (change == Change.UNMODIFIED || change == Change.ADDED || change == Change.REMOVED)
            {
            return "";
            }

        if (SystemDiffUtility.anyChildrenChanged(this))
            {
            return "Contained elements changed.";
            }
        return getChange().getPresentationName();
        }
    }
