// Shared by the login pages: the client bridge (JSKitOnClient), the sign-in service address (apiHost in the query)
// and a small form POST.
var ctQuery = {};
location.search.replace(/^\?/, '').split('&').forEach(function (kv) {
  var p = kv.split('=');
  if (p[0]) ctQuery[decodeURIComponent(p[0])] = decodeURIComponent(p[1] || '');
});
var apiHost = ctQuery.apiHost || 'http://auth.example';
var initData = {};
try { initData = JSON.parse(JSKitOnClient.getClientInitData() || '{}'); } catch (e) {}

function $(id) { return document.getElementById(id); }

function showMsg(msg) { $('msg').innerText = msg || ''; }

function toast(msg) {
  JSKitOnClient.methodWithJsonPara(JSON.stringify({result: -5000, msg: msg}));
}

function go(page) {
  JSKitOnClient.redirectJs(JSON.stringify({toUrl: page + location.search}));
}

function post(path, body, done) {
  if (JSKitOnClient.isNetworkAvailable('') !== 'true') { toast('网络不可用，请检查网络'); return; }
  var xhr = new XMLHttpRequest();
  xhr.open('POST', apiHost + path, true);
  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  xhr.onload = function () { done(xhr.responseText); };
  xhr.onerror = function () { toast('网络异常'); };
  if (typeof body !== 'string') {
    body = Object.keys(body).map(function (k) {
      return encodeURIComponent(k) + '=' + encodeURIComponent(body[k]);
    }).join('&');
  }
  xhr.send(body);
}

// Account and SMS login: the service's answer goes to the client as it is.
function loginAnswer(text) {
  var res = {};
  try { res = JSON.parse(text); } catch (e) {}
  if (res.result === 0) {
    JSKitOnClient.loginSuccess(text);
  } else {
    toast(res.msg || '登录失败');
  }
}

// The client calls this when the account is already logged in (openId in its login list).
function checkUserLogin(flag) {
  if (flag === 'true') showMsg('该账号已登录');
}

function netStatusHandler(json) {
  var s = JSON.parse(json);
  showMsg(s.NetworkType ? '当前网络：' + s.NetworkType : '网络不可用');
}
