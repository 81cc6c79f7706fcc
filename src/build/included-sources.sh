#!/usr/bin/env bash
# Copies src/main/java into target/included-sources, less the files that excluded-sources.txt lists
# (one path under src/main/java a line, then its reason; '#' starts a comment). kotlinc and javac
# compile that copy, so both honour the one list.
set -euo pipefail
BASE=$1; DEST=$2; LIST=$BASE/excluded-sources.txt
rm -rf "$DEST"; mkdir -p "$DEST"; cp -r "$BASE/src/main/java/." "$DEST/"
n=0
while read -r path _; do
  case "$path" in ''|'#'*) continue;; esac
  [ -f "$DEST/$path" ] || { echo "included-sources.sh: $path is listed but not in src/main/java" >&2; exit 1; }
  rm "$DEST/$path"; n=$((n + 1))
done < "$LIST"
echo "included-sources.sh: $n files left out ($LIST)"
