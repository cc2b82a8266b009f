<?xml version="1.0" encoding="utf-8"?>
<!-- A report's data island: each rhead/rbody pair as a table, cells with their weight, color and
     align; a cell's hrf is a link, its tables (tbls) link to their orders, its sub-table
     (srhead/srbody) is a table in the cell. The other report views import this one. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="utf-8"/>

  <xsl:template match="/">
    <xsl:for-each select="//*[rhead]">
      <TABLE class="REPTABLE">
        <xsl:apply-templates select="rhead/rhrow | rbody/rbrow"/>
      </TABLE>
    </xsl:for-each>
  </xsl:template>

  <xsl:template match="rhrow | srhrow">
    <TR><xsl:for-each select="*"><TH class="xl24"><xsl:value-of select="."/></TH></xsl:for-each></TR>
  </xsl:template>

  <xsl:template match="rbrow | srbrow">
    <TR><xsl:apply-templates select="*"/></TR>
  </xsl:template>

  <xsl:template match="rbcol | srbcol">
    <TD class="xl25" align="{@align}" style="font-weight:{@weight}; color:{@color};">
      <xsl:choose>
        <xsl:when test="@hrf"><A href="{@hrf}"><xsl:value-of select="."/></A></xsl:when>
        <xsl:when test="srhead">
          <TABLE class="SUBTABLE"><xsl:apply-templates select="srhead/srhrow | srbody/srbrow"/></TABLE>
        </xsl:when>
        <xsl:when test="tbls"><xsl:apply-templates select="tbls"/></xsl:when>
        <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
      </xsl:choose>
    </TD>
  </xsl:template>

  <xsl:template match="tbls">
    <xsl:for-each select="tbl">
      <xsl:variable name="sf" select="substring-after(@hrf, '&amp;sf=')"/>
      <A href="reports?What=15_{$sf}&amp;sf={$sf}"><xsl:value-of select="@nm"/></A>&#160;
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
