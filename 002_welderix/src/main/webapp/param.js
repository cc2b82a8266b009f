// The report call form: the report's name and parameters, which callreport() puts into the
// URL, and the steppers of a date parameter's day (_1), month (_2) and year (_3) spans.
var g_sRepName = "";
var g_Params = new Array();

function AddRepParam(sName, sType, sVal)
{
  var p = new Object();
  p.sParName = sName;
  p.sParType = sType;
  p.sParVal = sVal;
  g_Params[g_Params.length] = p;
}

function StepDate(sID, iStep)
{
  var iPos = sID.lastIndexOf("_");
  var sName = sID.substring(0, iPos);
  var sPart = sID.substring(iPos + 1);
  var d = document.getElementById(sName + "_1");
  var m = document.getElementById(sName + "_2");
  var y = document.getElementById(sName + "_3");
  var dt = new Date(parseInt(y.innerHTML, 10), parseInt(m.innerHTML, 10) - 1, parseInt(d.innerHTML, 10));
  if (sPart == "1")
    dt.setDate(dt.getDate() + iStep);
  else if (sPart == "2")
    dt.setMonth(dt.getMonth() + iStep);
  else
    dt.setFullYear(dt.getFullYear() + iStep);
  d.innerHTML = (dt.getDate() < 10 ? "0" : "") + dt.getDate();
  m.innerHTML = (dt.getMonth() < 9 ? "0" : "") + (dt.getMonth() + 1);
  y.innerHTML = dt.getFullYear();
  // the links have HREF="": stay on the form
  if (window.event)
    window.event.returnValue = false;
  return false;
}

function DecRefrClick(sID)
{
  return StepDate(sID, -1);
}

function IncRefrClick(sID, sDir)
{
  return StepDate(sID, 1);
}
