<%
def esc = { value -> value == null ? '' : value.toString().replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;') }
def diffRows = { diffs -> diffs.collect { d -> "<tr><td>${esc(d.getPresentationName(true))}</td><td>${esc(d.change.presentationName)}</td><td>${esc(d.changeDescription)}</td></tr>" }.join('\n') }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>System Diff - ${esc(systemInfo.title)}</title>
</head>
<body>
<h1>System Diff - ${esc(systemInfo.title)}</h1>
<% if (mainReport != null) { %><p><a href="${esc(mainReport)}">Back to report</a></p><% } %>
<table>
<tr><td>System directory</td><td>${esc(systemInfo.systemDirectoryPath)}</td></tr>
<tr><td>Diff created</td><td>${esc(systemInfo.diffCreationTimeStamp)}</td></tr>
<tr><td>Baseline report</td><td>${esc(systemInfo.baselineReportPath)}</td></tr>
<tr><td>Baseline timestamp</td><td>${esc(systemInfo.baselineReportTimestamp)}</td></tr>
<tr><td>Baseline context</td><td>${esc(systemInfo.baselineContextInfo)}</td></tr>
</table>
<% if (!systemInfo.hasChanges() && !workspaceInfo.hasChanges()) { %><p>No changes.</p><% } %>
<% if (systemInfo.systemInfoChanged) { %>
<h2>System</h2>
<table>
<tr><th>Element</th><th>Change</th><th>Description</th></tr>
${diffRows(systemInfo.simplePropertyDiffs)}
${diffRows(systemInfo.featureDiffs)}
${diffRows(systemInfo.analyzerDiffs)}
${diffRows(systemInfo.pluginDiffs)}
</table>
<% systemInfo.analyzerConfigurationDiffs.each { config -> %>
<h3>Analyzer configuration: ${esc(config.getPresentationName(true))}</h3>
<table>
<tr><th>Element</th><th>Change</th><th>Description</th></tr>
${diffRows(systemInfo.getAnalyzerConfigurationElementDiffs(config))}
<% systemInfo.getMetricThresholdDiffs(config).each { pair -> %><tr><td>${esc(pair.first)}</td><td>${esc(pair.second.change.presentationName)}</td><td>${esc(pair.second.changeDescription)}</td></tr>
<% } %></table>
<% } %>
<% systemInfo.pluginConfigurationDiffs.each { config -> %>
<h3>Plugin configuration: ${esc(config.getPresentationName(true))}</h3>
<table>
<tr><th>Element</th><th>Change</th><th>Description</th></tr>
${diffRows(systemInfo.getPluginConfigurationElementDiffs(config))}
</table>
<% } %>
<% systemInfo.qualityGateDiffs.each { gate -> %>
<h3>Quality gate: ${esc(gate.getPresentationName(true))} (${esc(gate.change.presentationName)})</h3>
<table>
<tr><th>Condition</th><th>Change</th><th>Property</th><th>Description</th></tr>
<% (systemInfo.getCurrentSystemConditionDiffs(gate) + systemInfo.getBaselineConditionDiffs(gate)).each { condition -> %><tr><td>${esc(condition.getPresentationName(true))}</td><td>${esc(condition.change.presentationName)}</td><td></td><td></td></tr>
<% systemInfo.getQualityGateElementPropertyDiffs(condition).each { property -> %><tr><td></td><td>${esc(property.change.presentationName)}</td><td>${esc(property.getPresentationName(true))}</td><td>${esc(property.changeDescription)}</td></tr>
<% } } %></table>
<% } %>
<% } %>
<% if (workspaceInfo.hasChanges()) { %>
<h2>Workspace</h2>
<table>
<tr><th>Pattern</th><th>Type</th><th>Change</th><th>Description</th></tr>
<% (workspaceInfo.workspaceFilterPatterns + workspaceInfo.productionCodeFilterPatterns + workspaceInfo.issueFilterPatterns).each { pattern -> %><tr><td>${esc(pattern.shortName)}</td><td>${esc(pattern.type)}</td><td>${esc(pattern.change.presentationName)}</td><td>${esc(pattern.changeDescription)}</td></tr>
<% } %></table>
<table>
<tr><th>Module</th><th>Root directory</th><th>Change</th><th>Description</th></tr>
<% workspaceInfo.rootDirectoryChanges.each { root -> %><tr><td>${esc(root.moduleName)}</td><td>${esc(root.path)}</td><td>${esc(root.change.presentationName)}</td><td>${esc(root.changeDescription)}</td></tr>
<% } %></table>
<% } %>
</body>
</html>
