#!/bin/bash
# Makes R.java for the app (manifest package), com.valrenia.core and every library package that reads its
# own R, and the resource APK that Robolectric loads, with Debian's aapt (v1).
# usage: aapt-r.sh <dir with unpacked aars> <R output dir> <framework-res.apk> <resource apk>
set -euo pipefail
AARS=$1; OUT=$2; FW=$3; APK=$4
cd "$(dirname "$0")/.."
mkdir -p "$OUT" "$(dirname "$APK")"
args=()
[ -d src/main/res ] && args+=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
pkgs=(com.valrenia.core)
for d in "$AARS"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$OUT" -F "$APK" -M src/main/AndroidManifest.xml -I "$FW" "${args[@]}" \
  --extra-packages "$extra"
