<?xml version="1.0" encoding="UTF-8"?>
<!--
  CDA (urn:hl7-org:v3) to XHTML, plainest form: title, patient, author, custodian, and each section's
  title and narrative. Fixed labels are written as [|[|key|]|] markers, which Translation replaces.
  Root attributes baseStyleUrl, dateFormat, timeFormat and logo are set by Transform when a base style
  path is given.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:n1="urn:hl7-org:v3" xmlns="http://www.w3.org/1999/xhtml" exclude-result-prefixes="n1">
  <xsl:output method="xml" indent="yes" encoding="UTF-8" omit-xml-declaration="yes"/>

  <xsl:template match="/">
    <xsl:apply-templates select="n1:ClinicalDocument"/>
  </xsl:template>

  <xsl:template match="n1:ClinicalDocument">
    <html>
      <head>
        <title><xsl:value-of select="n1:title"/></title>
        <xsl:if test="@baseStyleUrl">
          <link rel="stylesheet" type="text/css" href="{@baseStyleUrl}cda.css"/>
        </xsl:if>
      </head>
      <body>
        <xsl:if test="string(@logo)">
          <img class="logo" src="{@baseStyleUrl}{@logo}" alt="logo"/>
        </xsl:if>
        <h1><xsl:value-of select="n1:title"/></h1>
        <table class="header">
          <tr>
            <th>[|[|cda.patient|]|]</th>
            <td>
              <xsl:apply-templates select="n1:recordTarget/n1:patientRole/n1:patient/n1:name[1]"/>
            </td>
          </tr>
          <tr>
            <th>[|[|cda.birthTime|]|]</th>
            <td><xsl:call-template name="date">
              <xsl:with-param name="value" select="n1:recordTarget/n1:patientRole/n1:patient/n1:birthTime/@value"/>
            </xsl:call-template></td>
          </tr>
          <tr>
            <th>[|[|cda.effectiveTime|]|]</th>
            <td><xsl:call-template name="date">
              <xsl:with-param name="value" select="n1:effectiveTime/@value"/>
            </xsl:call-template></td>
          </tr>
          <xsl:for-each select="n1:author">
            <tr>
              <th>[|[|cda.author|]|]</th>
              <td>
                <xsl:apply-templates select="n1:assignedAuthor/n1:assignedPerson/n1:name[1]"/>
                <xsl:value-of select="n1:assignedAuthor/n1:assignedAuthoringDevice/n1:softwareName"/>
              </td>
            </tr>
          </xsl:for-each>
          <tr>
            <th>[|[|cda.custodian|]|]</th>
            <td><xsl:value-of select="n1:custodian/n1:assignedCustodian/n1:representedCustodianOrganization/n1:name"/></td>
          </tr>
        </table>
        <xsl:apply-templates select="n1:component/n1:structuredBody/n1:component/n1:section"/>
        <xsl:if test="n1:component/n1:nonXMLBody">
          <p>[|[|cda.nonXMLBody|]|] <xsl:value-of select="n1:component/n1:nonXMLBody/n1:text/@mediaType"/></p>
        </xsl:if>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="n1:name">
    <xsl:for-each select="(n1:prefix | n1:given | n1:family | n1:suffix)[normalize-space()]">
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

  <xsl:template match="n1:section">
    <div class="section">
      <h2><xsl:value-of select="n1:title"/></h2>
      <xsl:apply-templates select="n1:text"/>
      <xsl:apply-templates select="n1:component/n1:section"/>
    </div>
  </xsl:template>

  <xsl:template match="n1:text">
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="n1:table">
    <table border="1">
      <xsl:apply-templates/>
    </table>
  </xsl:template>

  <xsl:template match="n1:caption">
    <caption><xsl:apply-templates/></caption>
  </xsl:template>

  <xsl:template match="n1:thead | n1:tbody | n1:tfoot | n1:tr | n1:th | n1:td">
    <xsl:element name="{local-name()}">
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="n1:list">
    <xsl:choose>
      <xsl:when test="@listType = 'ordered'"><ol><xsl:apply-templates/></ol></xsl:when>
      <xsl:otherwise><ul><xsl:apply-templates/></ul></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="n1:item">
    <li><xsl:apply-templates/></li>
  </xsl:template>

  <xsl:template match="n1:paragraph">
    <p><xsl:apply-templates/></p>
  </xsl:template>

  <xsl:template match="n1:content">
    <span><xsl:apply-templates/></span>
  </xsl:template>

  <xsl:template match="n1:br">
    <br/>
  </xsl:template>
</xsl:stylesheet>
