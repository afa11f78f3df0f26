package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.IElement;

/**
 * Field element type; it adds only the descriptor name part suffix constant.
 */
public interface IField extends IElement
{
    /**
     * Suffix of a field descriptor name part.
     */
    static final String DESCRIPTOR_NAME_PART_SUFFIX = INNER_NAME_PARTS_SEPARATOR + "f";
}
