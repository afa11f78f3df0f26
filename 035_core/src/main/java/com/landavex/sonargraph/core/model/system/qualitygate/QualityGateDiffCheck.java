/*
 * The two diff check modes, relaxed and strict, used by baseline conditions; both standard and
 * presentation names are derived from the constant names.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum QualityGateDiffCheck implements IStandardEnumeration
{
    RELAXED, STRICT;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(this.name());
    }

    public static QualityGateDiffCheck fromStandardName(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'fromStandardName' must not be empty";

        for (QualityGateDiffCheck value : QualityGateDiffCheck.values())
        {
            if (value.getStandardName().equals(name))
            {
                return value;
            }
        }

        // Unlike Operator.fromStandardName, there is no assertion here: an unknown non-empty name
        // yields null.
        return null;
    }
}
