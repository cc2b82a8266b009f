// The main form's menu: back, forward, update and clear act on the report frame
function back_onclick()
{
  window.frames["irep"].history.back();
  return false;
}

function forward_onclick()
{
  window.frames["irep"].history.forward();
  return false;
}

function wupdate_onclick()
{
  window.frames["irep"].location.reload();
  return false;
}

function wclear_onclick()
{
  window.frames["irep"].location = "about:blank";
  return false;
}
