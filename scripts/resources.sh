#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# target/aar, puts their classes on the compile path (target/classes) and runs aapt over the
# app's res/ and theirs, so that com.tellerel.fashion.R, com.skplanet.talkplus.R and each AAR's R
# exist; then writes the config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
build=${1:-$root/target}
aars=$build/aar
out=$build/classes
gen=$build/generated-sources/r
mkdir -p "$out" "$gen" "$build/test-classes/com/android/tools"
res_args=()
packages=com.skplanet.talkplus
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit code 11: the jar holds nothing but META-INF
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -J "$gen" -F "$build/resources.ap_"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$build/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.tellerel.fashion
PROPS
