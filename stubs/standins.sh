#!/usr/bin/env bash
# Starts the stand-ins that the app's tests and its start need on this machine, runs the command
# given, then stops them:
#  - the SOAP back end (stubs/backend/SoapBackend.java with seed.xml) on 127.0.0.1:8080, which the
#    app reaches as exchanger.example and localhost through stubs/hosts;
#  - network time: Debian's chrony serving this machine's clock on 127.0.0.1:123, which the app
#    reaches as 3.za.pool.ntp.org through stubs/hosts.
# Usage: bash stubs/standins.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
state="$PWD/target/standins"
mkdir -p "$state"

java -Djdk.net.hosts.file=stubs/hosts stubs/backend/SoapBackend.java stubs/backend/seed.xml 8080 target/standin-mail \
  > "$state/backend.log" 2>&1 &
backend=$!

cat > "$state/chrony.conf" <<CONF
local stratum 8
allow 127.0.0.1
bindaddress 127.0.0.1
cmdport 0
pidfile $state/chronyd.pid
driftfile $state/chrony.drift
CONF
chronyd -x -d -u root -f "$state/chrony.conf" > "$state/chrony.log" 2>&1 &
chrony=$!

for _ in $(seq 150); do
  (echo > /dev/tcp/127.0.0.1/8080) 2>/dev/null && break
  sleep 0.2
done

"$@"
rc=$?
kill "$backend" "$chrony" 2>/dev/null
wait 2>/dev/null
exit $rc
