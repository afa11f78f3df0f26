package com.landavex.sonargraph.ui.standalone.base.sourceview;

/**
 * Tells which occasion triggered syntax highlighting.
 */
public enum SyntaxHighlightMode
{
    /**
     * Regularly applied.
     */
    REGULAR,
    /**
     * Applied after the user modified source code.
     */
    ON_MODIFY,
    /**
     * Applied on hyperlinking.
     */
    ON_HYPERLINKING
}
