/*
 * Extension contract that returns issue rankings as IssueRank lists, either for a supplied list of
 * time elements or through an overload taking no arguments.
 */
package com.landavex.sonargraph.core.model.system.ranking;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.List;

public interface IIssueRankingProvider extends IExtension
{
    List<IssueRank> getRankings(List<Element> timeElements);

    List<IssueRank> getRankings();
}
