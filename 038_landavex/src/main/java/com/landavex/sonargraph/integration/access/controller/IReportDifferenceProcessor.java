package com.landavex.sonargraph.integration.access.controller;

public interface IReportDifferenceProcessor
{
    public static final class IssueComparator extends ISystemInfoProcessor.IIssueComparator
    {
        public IssueComparator()
        {
            super();
        }
    }
}
