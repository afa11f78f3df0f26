<script>
drawTimeSeries('${name}', [<% data.eachWithIndex { v, i -> %>${i > 0 ? ',' : ''}[${v.time.time + offset}, ${v.value}]<% } %>], ${height}, ${max});
</script>
