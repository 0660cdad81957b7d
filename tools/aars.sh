#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aar-files: their classes go to the class
# paths, their res/ to aapt, which writes R (the app's and each AAR's package) and the
# resources .ap_ that Robolectric loads.
# Arguments: <build folder> <framework-res.apk>
set -euo pipefail
build=$1 framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$build/classes" "$build/test-classes" "$build/generated-sources/r"
args=() packages=com.facebook
for scope in main test; do
  classes=$build/classes; [ $scope = test ] && classes=$build/test-classes
  for aar in "$build/aar-files/$scope"/*.aar; do
    d=$build/aars/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$aar")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$classes" && jar xf "$j"); done
    fi
    [ $scope = test ] && continue
    [ -d "$d/res" ] && args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    packages="$packages:$p"
  done
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -A "$top/src/main/assets" -S "$top/src/main/res" "${args[@]}" \
  -I "$framework" -J "$build/generated-sources/r" --extra-packages "$packages" -F "$build/resources.ap_"
