#!/bin/sh
# Makes the stand-ins' self-signed TLS certificate (every name in stubs/hosts in its SAN) into
# target/stubs-keystore.p12: key entry "stub" for the servers, trusted entry "stubca" for the
# clients (-Djavax.net.ssl.trustStore). Run by Maven in generate-test-resources; remade when
# stubs/hosts is newer.
set -e
cd "$(dirname "$0")/.."
ks=target/stubs-keystore.p12
[ -f "$ks" ] && [ "$ks" -nt stubs/hosts ] && exit 0
mkdir -p target
rm -f "$ks" target/stubs-cert.pem
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
keytool -genkeypair -keystore "$ks" -storetype PKCS12 -storepass changeit -keypass changeit \
	-alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-ins" -ext "SAN=$san,ip:127.0.0.1"
keytool -exportcert -keystore "$ks" -storetype PKCS12 -storepass changeit -alias stub -rfc -file target/stubs-cert.pem
keytool -importcert -noprompt -keystore "$ks" -storetype PKCS12 -storepass changeit -alias stubca -file target/stubs-cert.pem
