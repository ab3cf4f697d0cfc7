#!/usr/bin/env bash
# Starts the server stand-in (stubs/server) for the tests and the start command: makes its TLS key pair
# and a trust store for the code's host names, a hosts file that maps those names to this machine, and
# runs Server in the background until the build that started it ends (target/server.pid).
# Usage: bash stubs/server/start.sh [ip] [maven-local-repo]
set -e
IP=${1:-127.0.0.1}; REPO=${2:-$HOME/.m2/repository}; T=target
HOSTS="app.provider.example payments.example service.example backend.example matm.sdk.example play.google.com"
mkdir -p $T/server
[ -f $T/server.pid ] && kill "$(cat $T/server.pid)" 2>/dev/null && sleep 0.5 || true
if [ ! -f $T/trust.jks ]; then
  san=$(for h in $HOSTS; do printf 'dns:%s,' $h; done)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=${san%,}" \
    -keystore $T/stub.jks -storepass changeit -keypass changeit -storetype JKS 2>/dev/null
  keytool -exportcert -alias stub -keystore $T/stub.jks -storepass changeit -file $T/stub.cer 2>/dev/null
  keytool -importcert -noprompt -alias stub -file $T/stub.cer -keystore $T/trust.jks -storepass changeit -storetype JKS 2>/dev/null
fi
echo "$IP $HOSTS" > $T/hosts
CP=$T/server:$REPO/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
javac -nowarn -d $T/server -cp "$CP" stubs/server/*.java
nohup java -cp "$CP" Server "$IP" stubs/server/data.json $T/stub.jks $PPID > $T/server.log 2>&1 &
echo $! > $T/server.pid
for i in $(seq 100); do grep -q "^ready" $T/server.log 2>/dev/null && exit 0; sleep 0.1; done
cat $T/server.log; exit 1
