/*
 * Root that reports a domain and a domain info string. Its nested Domain enum marks each domain as
 * physical or logical through one constructor flag, and isLogical is always the negation of
 * isPhysical.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public interface IDomainRoot
{
    enum Domain implements IStandardEnumeration
    {
        /**
         * PHYSICAL and ARCHITECTURE_PHYSICAL are physical; the two logical scopes and
         * ARCHITECTURE_LOGICAL are logical.
         */
        PHYSICAL(true), LOGICAL_SYSTEM_SCOPE(false), LOGICAL_MODULE_SCOPE(false), ARCHITECTURE_PHYSICAL(true), ARCHITECTURE_LOGICAL(false);

        private final boolean m_isPhysical;

        private Domain(final boolean isPhysical)
        {
            m_isPhysical = isPhysical;
        }

        public boolean isPhysical()
        {
            return m_isPhysical;
        }

        public boolean isLogical()
        {
            return !m_isPhysical;
        }

        @Override
        public String getStandardName()
        {
            // Both names are derived from the constant name, so renaming a constant changes them.
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    @Property
    String getDomainInfo();

    Domain getDomain();
}
