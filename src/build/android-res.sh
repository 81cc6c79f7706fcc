#!/usr/bin/env bash
# Android resource + AAR step for a plain Maven build (run by maven-antrun-plugin in generate-sources).
#  - unpacks every AAR listed in $AAR_LIST (written by dependency:build-classpath -Dmdep.includeTypes=aar,
#    in Maven's dependency order) into target/aar/<name>/
#  - extracts each AAR's classes.jar and libs/*.jar into target/classes, so that kotlinc, javac and surefire see them
#  - runs Debian's aapt (v1) over the app's res/ plus every AAR's res/ against API 29 framework-res.apk:
#      * app R.java (and the extra packages'): target/generated-sources/aapt-r      (kotlinc + javac)
#      * libraries' R.java                   : target/generated-sources/aapt-lib-r  (javac only)
#      * binary resource apk target/aapt/resources.ap_ (Robolectric binary resources, see test_config.properties)
set -euo pipefail
BASE=$1; OUT=$2; AAR_LIST=$3; APP_PKG=$4; APP_EXTRA=${5:-}; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "android-res.sh: aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res.sh: $FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
AAR_DIR=$OUT/aar; CLASSES=$OUT/classes; GEN=$OUT/generated-sources/aapt-r; GENLIB=$OUT/generated-sources/aapt-lib-r
rm -rf "$AAR_DIR" "$GEN" "$GENLIB" "$OUT/aapt"; mkdir -p "$AAR_DIR" "$CLASSES" "$GEN" "$GENLIB" "$OUT/aapt"
RES_ARGS=(-S "$BASE/src/main/res"); PKGS=()
IFS=':' read -r -a AARS < "$AAR_LIST" || true
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  d=$AAR_DIR/$(basename "$aar" .aar); mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLASSES" && jar xf "$j")
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  # library packages whose R the AAR's own classes read: those with a non-empty R.txt
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  fi
done
rm -rf "$CLASSES/META-INF/MANIFEST.MF"
EXTRA=$(printf '%s\n' "${PKGS[@]}" ${APP_EXTRA//:/ } | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} -F "$OUT/aapt/resources.ap_"
# move the libraries' R classes out of kotlinc's way (javac compiles them via build-helper); the app's stay
KEEP=("./${APP_PKG//.//}/R.java"); for p in ${APP_EXTRA//:/ }; do KEEP+=("./${p//.//}/R.java"); done
( cd "$GEN" && find . -name R.java | while read -r f; do
    case " ${KEEP[*]} " in *" $f "*) continue;; esac
    mkdir -p "$GENLIB/$(dirname "$f")"; mv "$f" "$GENLIB/$f"; done )
echo "android-res.sh: ${#AARS[@]} AARs, extra R packages: $EXTRA"
