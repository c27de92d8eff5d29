#!/bin/bash
# Unpacks the AAR/apklib dependencies that Maven copied into target/aar and makes R and
# target/resources.ap_ with Debian's aapt. Called by the pom in generate-sources.
set -e
cd "$(dirname "$0")/.."
T=target
X=$T/aar/x
mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/apklib
RES="-S src/main/res"
PKGS=""

unpack() { # $1 archive, $2 where its classes go
  local d=$X/$(basename "$1")
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  [ -d "$d/src" ] && cp -r "$d/src/." $T/generated-sources/apklib/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
  return 0
}

for a in $T/aar/main/*; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do
  [ -e "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml $RES \
  --extra-packages "${PKGS#:}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
