<%
def esc = { value -> value == null ? '' : value.toString().replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;') }
def system = report.softwareSystem
def issueRows = { issues -> issues.collect { issue -> "<tr><td>${esc(issue.severity.presentationName)}</td><td>${esc(issue.id.presentationName)}</td><td>${esc(report.getElementOrFrom(issue))}</td><td>${esc(report.getTo(issue))}</td><td>${issue.lineNumber > 0 ? issue.lineNumber : ''}</td><td>${esc(issue.description)}</td></tr>" }.join('\n') }
def resolutionRows = { resolutions -> resolutions.collect { resolution -> "<tr><td>${esc(resolution.kind.presentationName)}</td><td>${esc(report.getIssueType(resolution))}</td><td>${esc(resolution.information)}</td><td>${esc(resolution.priority?.presentationName)}</td><td>${esc(resolution.assignee)}</td><td>${resolution.matchingElementsCount}</td><td>${esc(report.getDate(resolution.date))}</td><td>${esc(resolution.description)}</td></tr>" }.join('\n') }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${esc(report.title)}</title>
<link rel="stylesheet" type="text/css" href="landavex.css">
<link rel="icon" type="image/png" href="favicon.png">
</head>
<body>
<div class="header"><img src="header.gif" alt=""><img src="logo.gif" alt=""></div>
<h1>${esc(report.title)}</h1>
<% if (diffReport != null) { %><p><a href="${esc(diffReport)}">System diff against baseline</a></p><% } %>
<h2>System</h2>
<table>
<tr><td>Name</td><td>${esc(system.name)}</td></tr>
<tr><td>Description</td><td>${esc(system.description)}</td></tr>
<tr><td>System directory</td><td>${esc(report.systemDirectoryPath)}</td></tr>
<tr><td>Created</td><td>${esc(report.timestampString)}</td></tr>
<tr><td>Version</td><td>${esc(report.version)}</td></tr>
<tr><td>Languages</td><td>${esc(report.usedLanguages.collect { it.presentationName }.join(', '))}</td></tr>
<tr><td>Analyzer execution level</td><td>${esc(report.analyzerExecutionLevel.presentationName)}</td></tr>
<tr><td>Virtual model</td><td>${esc(report.currentVirtualModel)}</td></tr>
<tr><td>Workspace profile</td><td>${esc(report.activeProfile)}</td></tr>
<tr><td>Quality model</td><td>${esc(report.qualityModelPath)}</td></tr>
<tr><td>Baseline</td><td>${esc(report.baseline)}</td></tr>
<tr><td>Context</td><td>${esc(report.reportContextInfo)}</td></tr>
</table>
<h2>Summary</h2>
<table>
<tr><td>Issues</td><td>${report.totalNumberOfIssues}</td></tr>
<tr><td>Unresolved issues</td><td>${report.numberOfUnresolvedIssues}</td></tr>
<tr><td>Resolutions</td><td>${report.numberOfResolutions}</td></tr>
<tr><td>Unresolved cycle groups</td><td>${report.numberOfUnresolvedCycleGroups}</td></tr>
<tr><td>Threshold violations</td><td>${report.numberOfThresholdViolations}</td></tr>
</table>
<% if (report.qualityGateCheckActive) { %>
<h2>Quality gates</h2>
<table>
<tr><th>Quality gate</th><th>Status</th><th>Information</th></tr>
<% report.qualityGateToResultMap.each { gate, gateResult -> %><tr><td>${esc(gate.getPresentationName(true))}</td><% if (gateResult == null) { %><td>${esc(gate.status.presentationName)}</td><td>No result</td><% } else { %><td><img src="${gateResult.resultStatus.name() == 'FAILED' ? 'Error' : 'Success'}.gif" alt=""> ${esc(gateResult.resultStatus.presentationName)}</td><td>${esc(gateResult.info)}</td><% } %></tr>
<% } %></table>
<% } %>
<h2>Modules</h2>
<table>
<tr><th>Module</th><th>Language</th></tr>
<% report.modulesSorted.each { module -> %><tr><td>${esc(module.getPresentationName(true))}</td><td>${esc(module.language?.presentationName)}</td></tr>
<% } %></table>
<h2>System metrics</h2>
<table>
<tr><th>Category</th><th>Metric</th><th>Value</th></tr>
<% report.systemLevelMetrics.each { category, descriptorToValue -> descriptorToValue.each { descriptor, metricValue -> %><tr><td>${esc(category.presentationName)}</td><td>${esc(descriptor.presentationName)}</td><td>${esc(metricValue.value)}</td></tr>
<% } } %></table>
<h2>Unresolved issues</h2>
<% if (splitIssuesSection) { %>
<table>
<tr><th>Issue type</th><th>Severities</th><th>Count</th></tr>
<% unresolvedIssuesGroupedByIssueId.each { issueId, issues -> %><tr><td><a href="${esc(issueIdToIssueFilenameMap[issueId])}">${esc(issueId.presentationName)}</a></td><td>${esc(reportWriter.getSupportedSeveritiesAsString(issueId))}</td><td>${issues.size()}</td></tr>
<% } %></table>
<% } else { %>
<table>
<tr><th>Severity</th><th>Issue type</th><th>Element / from</th><th>To</th><th>Line</th><th>Description</th></tr>
${issueRows(report.unresolvedIssues)}
</table>
<% } %>
<h2>Resolutions</h2>
<% if (splitResolutionSection) { %>
<table>
<tr><th>Issue type</th><th>Count</th></tr>
<% resolutionsGroupedByIssueId.each { issueId, resolutions -> %><tr><td><a href="${esc(issueIdToResolutionFilenameMap[issueId])}">${esc(issueId.presentationName)}</a></td><td>${resolutions.size()}</td></tr>
<% } %></table>
<% } else { %>
<table>
<tr><th>Kind</th><th>Issue type</th><th>Information</th><th>Priority</th><th>Assignee</th><th>Matching elements</th><th>Created</th><th>Description</th></tr>
${resolutionRows(report.resolutions)}
</table>
<% } %>
</body>
</html>
