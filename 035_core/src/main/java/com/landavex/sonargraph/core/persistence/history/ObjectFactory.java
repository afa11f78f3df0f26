/*
 * JAXB registry for the history schema classes, with one no-argument creator per class.
 * HistoryTablePersistence uses it to build GlobalHistory, XsdHistoryTable and XsdTableEntry before
 * marshalling.
 */
package com.landavex.sonargraph.core.persistence.history;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
    public ObjectFactory()
    {
        // Default constructor
    }

    public GlobalHistory createGlobalHistory()
    {
        return new GlobalHistory();
    }

    public XsdHistoryTable createXsdHistoryTable()
    {
        return new XsdHistoryTable();
    }

    public XsdFileTable createXsdFileTable()
    {
        return new XsdFileTable();
    }

    /**
     * Creates the table type that is not otherwise used in this package's shown code.
     */
    public XsdGlobalHistoryTable createXsdGlobalHistoryTable()
    {
        return new XsdGlobalHistoryTable();
    }

    public XsdTableEntry createXsdTableEntry()
    {
        return new XsdTableEntry();
    }

    public XsdFileEntry createXsdFileEntry()
    {
        return new XsdFileEntry();
    }
}
