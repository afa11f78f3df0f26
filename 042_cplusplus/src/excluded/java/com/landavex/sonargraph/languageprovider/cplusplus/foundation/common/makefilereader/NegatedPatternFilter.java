/*
 * Turns PatternFilter's decision around, so words that match none of the patterns are kept and
 * matching words are dropped.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.makefilereader;

final class NegatedPatternFilter extends PatternFilter
{
    @Override
    protected boolean accept(boolean matchResult)
    {
        return !matchResult;
    }
}
