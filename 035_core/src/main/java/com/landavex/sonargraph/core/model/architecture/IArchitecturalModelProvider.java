/*
 * Lets an implementer report which architecture model it belongs to. Also defines the two models,
 * logical and physical, each tied to a domain and to a presentation text naming what can be
 * assigned in that model. Standard names are the lower-case constant names, and fromStandardName
 * maps such a name back to its constant.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public interface IArchitecturalModelProvider
{
    ArchitectureModel getModel();

    public static enum ArchitectureModel implements IStandardEnumeration
    {
        LOGICAL(IDomainRoot.Domain.ARCHITECTURE_LOGICAL, "Top-Level Programming Elements"), PHYSICAL(IDomainRoot.Domain.ARCHITECTURE_PHYSICAL, "Components");

        private final IDomainRoot.Domain m_domain;
        private final String m_assignableElements;

        private ArchitectureModel(IDomainRoot.Domain domain, String assignableElement)
        {
            assert domain != null : "Parameter 'domain' of method 'ArchitectureModel' must not be null";
            // The text naming the assignable elements must be non-empty, which is checked only
            // when assertions are enabled.
            assert assignableElement != null && assignableElement.length() > 0 : "Parameter 'assignableElement' of method 'ArchitectureModel' must not be empty";
            m_domain = domain;
            m_assignableElements = assignableElement;
        }

        public IDomainRoot.Domain getDomain()
        {
            return m_domain;
        }

        public String getAssignableElements()
        {
            return m_assignableElements;
        }

        @Override
        public String getStandardName()
        {
            // For example, PHYSICAL has the standard name "physical".
            return name().toLowerCase();
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        public static ArchitectureModel fromStandardName(String standardName) throws IllegalArgumentException
        {
            // The input is upper-cased first, so "logical" and "Logical" both give LOGICAL. An
            // unknown name makes valueOf throw IllegalArgumentException, and null is passed
            // through unchanged, so valueOf throws NullPointerException.
            return ArchitectureModel.valueOf(standardName != null ? standardName.toUpperCase() : standardName);
        }
    }
}
