#!/usr/bin/env bash
# Starts the stand-ins that the app's tests and its start need on this machine, runs the command
# given, then stops them:
#  - the SOAP back end (stubs/backend/SoapBackend.java with seed.xml) on 127.0.0.1:8080, which the
#    app reaches as exchanger.example and localhost through stubs/hosts;
#  - network time: Debian's chrony serving this machine's clock on 127.0.0.1:123, which the app
#    reaches as 3.za.pool.ntp.org through stubs/hosts; and a second one under Debian's faketime,
#    two hours behind, on 127.0.0.2:123 for the wrong-clock tests (stubs/hosts-wrong-clock).
# Usage: bash stubs/standins.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
state="$PWD/target/standins"
mkdir -p "$state"

java -Djdk.net.hosts.file=stubs/hosts stubs/backend/SoapBackend.java stubs/backend/seed.xml 8080 target/standin-mail \
  > "$state/backend.log" 2>&1 &
backend=$!

# chrony NAME ADDRESS [faketime offset]: serves network time on ADDRESS:123
chrony() {
  cat > "$state/$1.conf" <<CONF
local stratum 8
allow 127.0.0.0/8
bindaddress $2
cmdport 0
pidfile $state/$1.pid
driftfile $state/$1.drift
CONF
  if [ -n "${3:-}" ]; then
    faketime -f "$3" chronyd -x -d -u root -f "$state/$1.conf" > "$state/$1.log" 2>&1 &
  else
    chronyd -x -d -u root -f "$state/$1.conf" > "$state/$1.log" 2>&1 &
  fi
}
chrony chrony 127.0.0.1
chrony=$!
chrony chrony-wrong 127.0.0.2 -2h
wrong=$!

for _ in $(seq 150); do
  (echo > /dev/tcp/127.0.0.1/8080) 2>/dev/null && break
  sleep 0.2
done

"$@"
rc=$?
# faketime runs chronyd as its child: that one is stopped through its pid file
kill "$backend" "$chrony" "$wrong" "$(cat "$state/chrony-wrong.pid" 2>/dev/null)" 2>/dev/null
wait 2>/dev/null
exit $rc
