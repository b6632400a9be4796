#!/bin/bash
# The start command: builds the app, starts the back-end stand-in (stubs/server) as a process on 127.0.0.1:18080,
# launches the launcher activity in Robolectric through stubs/start/AppHost.java (prints the screen's texts, saves
# target/screenshot.png), then stops the server.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
java -cp "target/test-classes:$(cat target/cp.txt)" server.Server 18080 &
SERVER=$!
trap 'kill $SERVER' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/18080) 2>/dev/null && break; sleep 0.2; done
mvn -q surefire:test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
