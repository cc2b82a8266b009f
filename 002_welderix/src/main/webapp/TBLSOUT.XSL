<?xml version="1.0" encoding="utf-8"?>
<!-- A hall plan's tables: a box per table at its Left/Top, with its cover and sum -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="utf-8"/>
  <xsl:template match="/">
    <xsl:for-each select="tables/tbl">
      <DIV class="TABLEBOX" style="POSITION: absolute; LEFT: {@Left}px; TOP: {@Top}px;">
        <B><xsl:value-of select="@nm"/></B><BR/>
        <xsl:value-of select="@Cover"/><BR/>
        <xsl:value-of select="@Summa"/>
      </DIV>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
