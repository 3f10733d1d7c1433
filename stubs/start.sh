#!/usr/bin/env bash
# Builds Glog and starts it as a user would: the stand-in media server, the OBEX receiver and
# MicroEmulator's phone window, in one JVM (standin.Start). Without a display it runs under
# xvfb-run.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
run=(java
  -cp "target/classes:$(cat target/classpath.txt)" standin.Start)
if [ -z "${DISPLAY:-}" ]; then
  command -v xvfb-run >/dev/null || { apt-get update -qq && apt-get install -y -qq xvfb; }
  exec xvfb-run -a -s "-screen 0 800x600x24" "${run[@]}"
fi
exec "${run[@]}"
