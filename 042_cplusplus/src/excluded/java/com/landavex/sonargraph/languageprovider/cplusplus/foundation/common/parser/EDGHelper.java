/*
 * Static helpers over EDG source correspondences. isLocatedInFunction walks the parent scopes
 * outward and returns true at the first function scope.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

public class EDGHelper
{

    public static boolean isLocatedInFunction(EDG.SourceCorrespondence sc)
    {
        for (EDG.Scope scope = sc.parentScope(); scope != null; scope = scope.parent())
        {
            if (scope.kind() == EDG.ScopeKindTag.SCK_FUNCTION)
            {
                return true;
            }
        }
        return false;
    }

    public static String getFullyQualifiedName(EDG.SourceCorrespondence sc)
    {
        return null;
    }
}
