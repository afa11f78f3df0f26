/*
 * Records the outcome of one MSBuild run for a parent element: execution time, command line,
 * success flag, build output and whether the info has been passed into the model. It is built
 * empty or filled from a LastMsBuildExecutionInfoDto, saved and reloaded through the snapshot
 * writer and reader, and turned back into a DTO by convertToDto.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;
import java.util.Date;

public final class LastMsBuildExecutionInfo extends NamedElement
{
    private long m_executionTime;
    private String m_commandLine;
    private boolean m_isSuccess;
    private String m_msBuildOutput;
    private boolean m_isInfoTransferredToModel;

    public LastMsBuildExecutionInfo(NamedElement parent)
    {
        super(parent);
    }

    public LastMsBuildExecutionInfo(NamedElement parent, LastMsBuildExecutionInfoDto dto, boolean isInfoTransferredToModel)
    {
        super(parent);

        assert dto != null : "Parameter 'dto' of method 'LastMsBuildExecutionInfo' must not be null";

        m_executionTime = dto.getExecutionTime();
        m_commandLine = dto.getCommandLine();
        m_isSuccess = dto.isSuccess();
        m_msBuildOutput = dto.getMsBuildOutput();
        m_isInfoTransferredToModel = isInfoTransferredToModel;
    }

    @Override
    public String getShortName()
    {
        // For a parent named "App" this gives "App-LastMsBuildExecutionInfo".
        return getParent().getName() + "-" + getClass().getSimpleName();
    }

    public String getMsBuildOutput()
    {
        return m_msBuildOutput;
    }

    public boolean isSuccess()
    {
        return m_isSuccess;
    }

    public String getCommandLine()
    {
        return m_commandLine;
    }

    public String getExecutionTimeAsString()
    {
        // The stored long is read as milliseconds since the epoch, the unit Date(long) expects.
        return Iso8601DateFormat.formatDateAndTime(new Date(m_executionTime));
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // The five fields follow the base class data in a fixed order that retrieve reads back the
        // same way; changing one order without the other would misread snapshots.
        super.store(writer);

        writer.writeLong(m_executionTime);
        writer.writeString(m_commandLine);
        writer.writeBoolean(m_isSuccess);
        writer.writeString(m_msBuildOutput);
        writer.writeBoolean(m_isInfoTransferredToModel);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_executionTime = reader.readLong();
        m_commandLine = reader.readString();
        m_isSuccess = reader.readBoolean();
        m_msBuildOutput = reader.readString();
        m_isInfoTransferredToModel = reader.readBoolean();
    }

    public long getExecutionTime()
    {
        return m_executionTime;
    }

    public boolean isInfoTransferredToModel()
    {
        return m_isInfoTransferredToModel;
    }

    public LastMsBuildExecutionInfoDto convertToDto()
    {
        // The cast requires the parent to be a CSharpProjectFile; any other parent throws
        // ClassCastException here.
        final CSharpProjectFile parent = (CSharpProjectFile) getParent();
        final LastMsBuildExecutionInfoDto dto = new LastMsBuildExecutionInfoDto(parent.getFile());

        dto.setCommandLine(m_commandLine);
        dto.setExecutionTime(m_executionTime);
        dto.setSuccess(m_isSuccess);
        // Null and empty output are both left unset on the DTO.
        if (m_msBuildOutput != null && !m_msBuildOutput.isEmpty())
        {
            dto.setMsBuildOutput(m_msBuildOutput);
        }

        // The transferred-to-model flag is carried over as the DTO's in-sync-with-model flag.
        dto.setInSyncWithModel(m_isInfoTransferredToModel);
        return dto;
    }
}
