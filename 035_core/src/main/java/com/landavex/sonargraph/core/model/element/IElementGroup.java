/*
 * Element group whose information type is SINGLE_ELEMENT unless an implementer returns ENDPOINTS.
 */
package com.landavex.sonargraph.core.model.element;

public interface IElementGroup
{
    public enum InformationType
    {
        SINGLE_ELEMENT, ENDPOINTS;
    }

    default InformationType informationType()
    {
        return InformationType.SINGLE_ELEMENT;
    }
}
