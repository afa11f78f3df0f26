/*
 * Static helpers derive a Java member's access level from its flags and decide whether another
 * type may use it; isAccessibleFrom calls getAccessSpecifier, then checks same type, nesting,
 * package and subclassing in turn.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

final class JavaMemberUtility
{
    private JavaMemberUtility()
    {
    }

    public static AccessSpecifier getAccessSpecifier(final IJavaMember javaMember)
    {
        assert javaMember != null : "Parameter 'javaMember' of method 'getAccessSpecifier' must not be null";

        // Flags are tested as public, then protected, then private, so if several are set the
        // first match wins; with none set the member is package-private DEFAULT.
        if (javaMember.hasFlag(JavaElementFlag.PUBLIC))
        {
            return AccessSpecifier.PUBLIC;
        }
        if (javaMember.hasFlag(JavaElementFlag.PROTECTED))
        {
            return AccessSpecifier.PROTECTED;
        }
        if (javaMember.hasFlag(JavaElementFlag.PRIVATE))
        {
            return AccessSpecifier.PRIVATE;
        }
        return AccessSpecifier.DEFAULT;
    }

    public static boolean isAccessibleFrom(final IJavaMember javaMember, final JavaType otherType)
    {
        assert javaMember != null : "Parameter 'javaMember' of method 'isAccessibleFrom' must not be null";

        final JavaType myType = javaMember.getJavaType();
        final AccessSpecifier accessSpecifier = getAccessSpecifier(javaMember);
        // Types are compared by reference here, not with equals.
        if (myType == otherType || accessSpecifier == AccessSpecifier.PUBLIC)
        {
            return true;
        }

        //From here on otherType is != myType and the member is not public

        // check nesting
        if (otherType.isNestedWithin(myType))
        {
            return true;
        }
        final String myPackage = myType.getPackageName();

        final String otherPackage = otherType.getPackageName();
        if (myPackage.equals(otherPackage))
        {
            // Within one package every level except private is visible, so protected and default
            // members pass.
            if (accessSpecifier != AccessSpecifier.PRIVATE)
            {
                return true;
            }
        }
        else if ((accessSpecifier == AccessSpecifier.PROTECTED) && otherType.isDerivedFrom(myType))
        {
            // Across packages, only a protected member seen from a subtype passes; default and
            // private members fall through to false.
            return true;
        }

        return false;
    }
}
