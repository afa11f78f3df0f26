package com.landavex.sonargraph.api;

import java.util.List;

/**
 * One dependency between two programming elements, with its source line and its issues.
 */
public interface IDependencyAccess extends IElementAccess
{
    public IProgrammingElementAccess getFrom();

    public IProgrammingElementAccess getTo();

    public boolean isCompileTimeDependency();

    /**
     * The kind may be plugin-specific; getGenericDependencyKind always answers with one of the
     * fixed DependencyKind values.
     */
    public IDependencyKind getDependencyKind();

    public DependencyKind getGenericDependencyKind();

    public int getLineNumber();

    /**
     * Unfiltered count. The overload below narrows it by include, exclude, filterOut and filterIn
     * lists.
     */
    public int getIssueCount();

    /**
     * Return the number of all issues of this elements that match the filter pattern
     * @param include what to include
     * @param exclude what to exclude
     * @param filterOut what to filter out
     * @param filterIn what to filter in
     * @return number of issues matching the filters
     */
    public int getIssueCount(final List<String> include, final List<String> exclude, final List<String> filterOut, final List<String> filterIn);

    /**
     * Unfiltered issue list; the overload below applies the same four filter lists.
     */
    public List<IIssueAccess> getIssues();

    /**
     * Return the issues of this elements that match the filter pattern
     * @param include what to include
     * @param exclude what to exclude
     * @param filterOut what to filter out
     * @param filterIn what to filter in
     * @return list of issues matching the filters
     */
    public List<IIssueAccess> getIssues(final List<String> include, final List<String> exclude, final List<String> filterOut, final List<String> filterIn);
}
