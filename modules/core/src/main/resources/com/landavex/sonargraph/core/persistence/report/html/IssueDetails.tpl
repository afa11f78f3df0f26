<%
def esc = { value -> value == null ? '' : value.toString().replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;') }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${esc(report.title)} - ${esc(issueId.presentationName)}</title>
<link rel="stylesheet" type="text/css" href="landavex.css">
<link rel="icon" type="image/png" href="favicon.png">
</head>
<body>
<div class="header"><img src="header.gif" alt=""><img src="logo.gif" alt=""></div>
<h1>${esc(issueId.presentationName)}</h1>
<p>${esc(report.title)}: ${totalCount} unresolved issue(s)<% if (truncated) { %>, the first ${issues.size()} are listed<% } %>.</p>
<table>
<tr><th>Severity</th><th>Element / from</th><th>To</th><th>Line</th><th>Description</th></tr>
<% issues.each { issue -> %><tr><td>${esc(issue.severity.presentationName)}</td><td>${esc(report.getElementOrFrom(issue))}</td><td>${esc(report.getTo(issue))}</td><td>${issue.lineNumber > 0 ? issue.lineNumber : ''}</td><td>${esc(issue.description)}</td></tr>
<% } %></table>
</body>
</html>
