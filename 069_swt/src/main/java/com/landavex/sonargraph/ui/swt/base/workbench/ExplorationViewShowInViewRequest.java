/*
 * Describes one request to show elements in a view. A `Type` constant fixes the image resource
 * name, the node inclusion mode, the presentation mode and whether focus properties are used. The
 * request pairs one `Type` with optional focus properties and an ordered list of on-demand
 * descriptors. The constructor seeds that list with at most one entry, `addOnDemand` appends
 * further entries inside the package, and `getOnDemand` hands out a read-only view. Names,
 * presentation mode and image name are all taken from the `Type` constant.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.NodeInclusionMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExplorationViewShowInViewRequest implements IStandardEnumeration
{
    public enum Type implements IStandardEnumeration
    {
        /**
         * Constants built with the two-argument constructor report `useFocusProperties` as true
         * even when their mode is null. Single-argument constants report false. The three cycle
         * constants pass false explicitly and differ only in presentation mode.
         */
        ARCHITECTURAL_VIEW("ArchitecturalView", null),
        ON_DEMAND("ExplorationView"),
        ON_DEMAND_CYCLE_FLAT("ExplorationView", null, PresentationMode.FLAT, false),
        ON_DEMAND_CYCLE_NONE("ExplorationView", null, PresentationMode.NONE, false),
        ON_DEMAND_CYCLE_MIXED("ExplorationView", null, PresentationMode.MIXED, false),
        ON_DEMAND_ARCHITECTURE_FILE("ExplorationView", null),
        ON_DEMAND_SELECT_AND_REVEAL("SelectAndReveal"),
        ON_DEMAND_NO_ADDITIONAL("NoAdditional", ExplorationViewFocusProperties.NodeInclusionMode.NO_ADDITONAL_NODES),
        ON_DEMAND_IN_AND_OUT("InAndOut", ExplorationViewFocusProperties.NodeInclusionMode.NODES_IN_AND_OUT),
        ON_DEMAND_IN("In", ExplorationViewFocusProperties.NodeInclusionMode.NODES_IN),
        ON_DEMAND_OUT("Out", ExplorationViewFocusProperties.NodeInclusionMode.NODES_OUT),
        ON_DEMAND_ADVANCED("Focus", null);

        private final String m_imageResourceName;
        private final NodeInclusionMode m_mode;
        private final PresentationMode m_presentationMode;
        private final boolean m_useFocusProperties;

        /**
         * Leaves mode and presentation mode null and turns focus properties off; the image
         * resource name must be non-empty, which is checked only when assertions are enabled.
         */
        private Type(final String imageResourceName)
        {
            assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'Type' must not be empty";
            m_imageResourceName = imageResourceName;
            m_mode = null;
            m_presentationMode = null;
            m_useFocusProperties = false;
        }

        /**
         * Always enables focus properties; a null mode means the caller keeps whatever inclusion
         * mode the created focus properties already have.
         */
        private Type(final String imageResourceName, final NodeInclusionMode mode)
        {
            assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'Type' must not be empty";
            m_imageResourceName = imageResourceName;
            m_mode = mode;
            m_presentationMode = null;
            m_useFocusProperties = true;
        }

        /**
         * Sets all four values as given; only the cycle constants use this form.
         */
        private Type(final String imageResourceName, final NodeInclusionMode mode, final PresentationMode presentationMode, final boolean useFocusProperties)
        {
            assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'Type' must not be empty";
            m_imageResourceName = imageResourceName;
            m_mode = mode;
            m_presentationMode = presentationMode;
            m_useFocusProperties = useFocusProperties;
        }

        @Override
        public String getStandardName()
        {
            // Derived from the constant name, so renaming a constant changes the standard name.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        String getImageResourceName()
        {
            return m_imageResourceName;
        }

        boolean useFocusProperties()
        {
            return m_useFocusProperties;
        }

        ExplorationViewFocusProperties.NodeInclusionMode getNodeInclusionMode()
        {
            return m_mode;
        }

        /**
         * Null for every constant except the three cycle constants, which use the four-argument
         * constructor.
         */
        PresentationMode getPresentationMode()
        {
            return m_presentationMode;
        }
    };

    private final Type m_type;
    /**
     * Keeps insertion order: the constructor's descriptor, if any, is first and added descriptors
     * follow it.
     */
    private final List<ExplorationViewOnDemand> m_onDemand = new ArrayList<>(2);
    private final ExplorationViewFocusProperties m_focusProperties;

    /**
     * Focus properties may be null, as they are for types that do not use them; a null `onDemand`
     * leaves the list empty.
     */
    public ExplorationViewShowInViewRequest(final Type type, final ExplorationViewFocusProperties focusProperties, final ExplorationViewOnDemand onDemand)
    {
        assert type != null : "Parameter 'type' of method 'ExplorationViewShowInViewRequest' must not be null";
        m_type = type;
        m_focusProperties = focusProperties;
        if (onDemand != null)
        {
            m_onDemand.add(onDemand);
        }
    }

    /**
     * Null and duplicate descriptors (compared by `equals`) are rejected only when assertions are
     * enabled; otherwise they are appended as given.
     */
    void addOnDemand(final ExplorationViewOnDemand onDemand)
    {
        assert onDemand != null : "Parameter 'onDemand' of method 'addOnDemand' must not be null";
        assert !m_onDemand.contains(onDemand) : "Already added onDemand";
        m_onDemand.add(onDemand);
    }

    public List<ExplorationViewOnDemand> getOnDemand()
    {
        // The returned view is read-only but still reflects later `addOnDemand` calls.
        return Collections.unmodifiableList(m_onDemand);
    }

    public Type getType()
    {
        return m_type;
    }

    public PresentationMode getPresentationMode()
    {
        return m_type.getPresentationMode();
    }

    public ExplorationViewFocusProperties getFocusProperties()
    {
        return m_focusProperties;
    }

    @Override
    public String getStandardName()
    {
        return m_type.getStandardName();
    }

    @Override
    public String getPresentationName()
    {
        return m_type.getPresentationName();
    }

    String getImageResourceName()
    {
        return m_type.getImageResourceName();
    }

    @Override
    public String toString()
    {
        // Returns the raw constant name, for example `ON_DEMAND_IN`, not the converted standard or
        // presentation name.
        return m_type.name();
    }
}
