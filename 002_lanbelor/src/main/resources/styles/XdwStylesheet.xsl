<?xml version="1.0" encoding="UTF-8"?>
<!--
  IHE XDW workflow document (urn:ihe:iti:xdw:2011) to XHTML, plainest form, for the viewer's
  CdaTransform XdwStylesheet: patient, date, author, workflow id and status, and the task list.
  Labels the CDA stylesheet shares are [|[|key|]|] markers, which Translation replaces; the others
  are the XDW element names.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xdw="urn:ihe:iti:xdw:2011" xmlns:n1="urn:hl7-org:v3"
                xmlns:ht="http://docs.oasis-open.org/ns/bpel4people/ws-humantask/types/200803"
                xmlns="http://www.w3.org/1999/xhtml" exclude-result-prefixes="xdw n1 ht">
  <xsl:output method="xml" indent="yes" encoding="UTF-8" omit-xml-declaration="yes"/>

  <xsl:template match="/">
    <xsl:apply-templates select="xdw:XDW.WorkflowDocument"/>
  </xsl:template>

  <xsl:template match="xdw:XDW.WorkflowDocument">
    <html>
      <head>
        <title><xsl:value-of select="xdw:workflowInstanceId"/></title>
        <xsl:if test="@baseStyleUrl">
          <link rel="stylesheet" type="text/css" href="{@baseStyleUrl}cda.css"/>
        </xsl:if>
      </head>
      <body>
        <h1>XDW <xsl:value-of select="xdw:workflowDefinitionReference"/></h1>
        <table class="header">
          <tr>
            <th>[|[|cda.patient|]|]</th>
            <td>
              <xsl:apply-templates select="(xdw:patient//n1:name)[1]"/>
              <xsl:for-each select="xdw:patient//n1:id">
                <xsl:value-of select="concat(' ', @extension, '^^^', @root)"/>
              </xsl:for-each>
            </td>
          </tr>
          <tr>
            <th>[|[|cda.effectiveTime|]|]</th>
            <td><xsl:call-template name="date">
              <xsl:with-param name="value" select="n1:effectiveTime/@value"/>
            </xsl:call-template></td>
          </tr>
          <tr>
            <th>[|[|cda.author|]|]</th>
            <td><xsl:apply-templates select="(xdw:author//n1:name)[1]"/></td>
          </tr>
          <tr><th>workflowInstanceId</th><td><xsl:value-of select="xdw:workflowInstanceId"/></td></tr>
          <tr><th>workflowStatus</th><td><xsl:value-of select="xdw:workflowStatus"/></td></tr>
        </table>
        <table border="1" class="tasks">
          <tr><th>name</th><th>taskType</th><th>status</th><th>lastModifiedTime</th></tr>
          <xsl:for-each select="xdw:TaskList/xdw:XDWTask/xdw:taskData/ht:taskDetails">
            <tr>
              <td><xsl:value-of select="ht:name"/></td>
              <td><xsl:value-of select="ht:taskType"/></td>
              <td><xsl:value-of select="ht:status"/></td>
              <td><xsl:value-of select="ht:lastModifiedTime"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="n1:name">
    <xsl:for-each select="n1:prefix | n1:given | n1:family | n1:suffix">
      <xsl:if test="position() &gt; 1"><xsl:text> </xsl:text></xsl:if>
      <xsl:value-of select="."/>
    </xsl:for-each>
  </xsl:template>

  <!-- yyyyMMdd... shown as dd.MM.yyyy -->
  <xsl:template name="date">
    <xsl:param name="value"/>
    <xsl:if test="string-length($value) &gt;= 8">
      <xsl:value-of select="concat(substring($value, 7, 2), '.', substring($value, 5, 2), '.', substring($value, 1, 4))"/>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
