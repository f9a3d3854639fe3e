-- Prosody for the XMPP client's tests, on 127.0.0.1 only; prosody-start makes the folder,
-- certificate and accounts.
local dir = "/tmp/prosody-test"
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
log = { info = dir .. "/prosody.log" }
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
legacy_ssl_ports = { 5223 }
legacy_ssl_interfaces = { "127.0.0.1" }
s2s_ports = { }
http_ports = { }
https_ports = { }
certificates = dir
ssl = { certificate = dir .. "/localhost.crt", key = dir .. "/localhost.key" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "ping", "smacks", "presence" }
VirtualHost "localhost"
