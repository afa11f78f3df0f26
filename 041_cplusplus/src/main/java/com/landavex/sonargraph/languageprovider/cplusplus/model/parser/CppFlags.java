package com.landavex.sonargraph.languageprovider.cplusplus.model.parser;

public enum CppFlags
{
    /**
     * Ordinals are bit positions in an int. Reordering changes the meaning of stored flags, and at
     * most 32 fit.
     */
    DECLARATION, DEFINITION, PUBLIC, PROTECTED, PRIVATE, DEFAULTED, VIRTUAL, FINAL, INLINE, DELETED, PURE_VIRTUAL, STATIC, CONSTRUCTOR, DESTRUCTOR, SPECIAL_MEMBER_FUNCTION, /* An overloaded friend function declared in a template is generated in every instance of the template. */
    FRIEND_IN_INSTANTIATION, IN_ANONYMOUS_NAMESPACE;
}
