<?xml version="1.0" encoding="utf-8"?>
<!-- The hall plans of the main form's tree: a link per plan to its page (reports?What=19_<index>) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="utf-8"/>
  <xsl:template match="/">
    <xsl:for-each select="plans/plan">
      <LI CLASS="leaf" style="list-style-image:url(arrow.gif);">
        <A TARGET="irep" href="{@hrf}"><xsl:value-of select="."/></A>
      </LI>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
