#!/usr/bin/env bash
# Quick compile of all main and stub sources into a temp dir (safe to run in parallel).
# Run 'bash build/prepare.sh' first after changing resources (regenerates R).
cd "$(dirname "$0")/.."
out=$(mktemp -d)
find src/main/java stubs/java target/generated-sources/r -name '*.java' 2>/dev/null > $out/srcs
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 2000 -proc:none -d $out/classes \
  -cp "target/classes:$(cat target/classpath.txt)" @$out/srcs 2>&1 | grep -v '^warning\|^Note:' 
rm -rf $out
