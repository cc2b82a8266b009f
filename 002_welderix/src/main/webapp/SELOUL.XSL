<?xml version="1.0" encoding="utf-8"?>
<!-- The send-message form's waiter list: an option per waiter, valued by Sifr -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="utf-8"/>
  <xsl:template match="/">
    <SELECT id="Waiter" name="Waiter" style="width: 150px;">
      <xsl:for-each select="//rbcol[@Sifr]">
        <OPTION value="{@Sifr}"><xsl:value-of select="."/></OPTION>
      </xsl:for-each>
    </SELECT>
  </xsl:template>
</xsl:stylesheet>
