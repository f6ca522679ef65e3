#!/usr/bin/env bash
# The program's start: builds when a source is newer than the last build, then runs the app's
# launcher screen under Robolectric against the backend stand-in and prints what it shows.
# Usage: bash build-tools/start.sh [--login]   (--login: log in as the demo user first)
set -euo pipefail
cd "$(dirname "$0")/.."
cp=target/start.classpath
if [ ! -f "$cp" ] || [ -n "$(find src stubs pom.xml build-tools -newer "$cp" -type f | head -1)" ]; then
  mkdir -p target
  mvn -B test-compile dependency:build-classpath -Dmdep.outputFile="$cp" -Dmdep.includeScope=test \
    > target/start-build.log 2>&1 || { cat target/start-build.log; exit 1; }
fi
exec java -Djdk.net.hosts.file=stubs/hosts -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat "$cp")" app.zennetix.Start "$@"
