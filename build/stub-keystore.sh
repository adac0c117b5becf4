#!/usr/bin/env bash
# Makes the self-signed certificate of the server stand-in (stubs/server) for localhost, and a
# trust store holding only that certificate, which the test and start JVMs are given.
set -euo pipefail
keystore=$1 truststore=$2
[ -f "$keystore" ] && [ -f "$truststore" ] && exit 0
rm -f "$keystore" "$truststore" "$keystore.cer"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext SAN=dns:localhost -storetype PKCS12 -keystore "$keystore" -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$keystore" -storepass changeit -file "$keystore.cer"
keytool -importcert -noprompt -alias stub -file "$keystore.cer" -storetype PKCS12 \
  -keystore "$truststore" -storepass changeit
