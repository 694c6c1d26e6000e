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
      <!-- prefix, given names, family, suffix -->
      <xsl:sort select="string-length(substring-before('prefix given family suffix', local-name()))" data-type="number"/>
      <xsl:if test="position() &gt; 1"><xsl:text> </xsl:text></xsl:if>
      <xsl:value-of select="."/>
    </xsl:for-each>
  </xsl:template>

  <!-- yyyyMMdd... shown in the root's dateFormat (yyyy, MM and dd stand where it has them), else as dd.MM.yyyy -->
  <xsl:template name="date">
    <xsl:param name="value"/>
    <xsl:param name="format">
      <xsl:choose>
        <xsl:when test="string(/*/@dateFormat)"><xsl:value-of select="/*/@dateFormat"/></xsl:when>
        <xsl:otherwise>dd.MM.yyyy</xsl:otherwise>
      </xsl:choose>
    </xsl:param>
    <xsl:if test="string-length($value) &gt;= 8 and string($format)">
      <xsl:variable name="token">
        <xsl:choose>
          <xsl:when test="starts-with($format, 'yyyy')">yyyy</xsl:when>
          <xsl:when test="starts-with($format, 'MM')">MM</xsl:when>
          <xsl:when test="starts-with($format, 'dd')">dd</xsl:when>
          <xsl:otherwise><xsl:value-of select="substring($format, 1, 1)"/></xsl:otherwise>
        </xsl:choose>
      </xsl:variable>
      <xsl:choose>
        <xsl:when test="$token = 'yyyy'"><xsl:value-of select="substring($value, 1, 4)"/></xsl:when>
        <xsl:when test="$token = 'MM'"><xsl:value-of select="substring($value, 5, 2)"/></xsl:when>
        <xsl:when test="$token = 'dd'"><xsl:value-of select="substring($value, 7, 2)"/></xsl:when>
        <xsl:otherwise><xsl:value-of select="$token"/></xsl:otherwise>
      </xsl:choose>
      <xsl:call-template name="date">
        <xsl:with-param name="value" select="$value"/>
        <xsl:with-param name="format" select="substring($format, string-length($token) + 1)"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
