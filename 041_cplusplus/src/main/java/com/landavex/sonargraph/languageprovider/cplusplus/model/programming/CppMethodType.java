/*
 * Lists the member function kinds the model tells apart, and derives the standard and presentation
 * names from each constant's name through StringUtility.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CppMethodType implements IStandardEnumeration
{
    
    /**
     * Snapshots store these as ordinal bytes, so inserting or reordering constants changes the
     * meaning of saved data. UNDEFINED is the kind new member functions start with.
     */
    CONSTRUCTOR, STATIC_CONSTRUCTOR, DESTRUCTOR, MEMBER_FUNCTION, STATIC_MEMBER_FUNCTION, SPECIAL_MEMBER_FUNCTION, UNDEFINED;
 
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }
    
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }
}
