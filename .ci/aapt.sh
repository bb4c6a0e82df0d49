#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and compiles src/main/res with Debian's aapt
# into R (target/generated-sources/r) and the resources apk Robolectric loads (target/resources.ap_).
# Called by pom.xml (generate-sources) with the build directory and framework-res.apk.
set -euo pipefail
T=$1; FW=$2; ROOT=$(pwd)
mkdir -p "$T/aarx" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
S=(); P=()
unpack() { # aar, destination of its classes
  local d="$T/aarx/$(echo "${1#$T/}" | tr / _)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi; done
  if [ -d "$d/res" ] && [[ "$1" != *androidx* ]] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P+=("$p")
  return 0
}
for a in $(find "$T/aar" -name '*.aar' | sort); do unpack "$a" "$T/classes"; done
for a in $(find "$T/aar-test" -name '*.aar' 2>/dev/null | sort); do unpack "$a" "$T/test-classes"; done
EXTRA=$(printf '%s\n' "${P[@]}" | grep -v '^com.talrebex.yulu$' | sort -u | paste -sd: -)
echo "$EXTRA" > "$T/extra-packages.txt"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I "$FW" -J "$T/generated-sources/r" --extra-packages "$EXTRA:com.mibevo.share" -F "$T/resources.ap_"
# the first commit holds its own com.talrebex.yulu.Manifest
rm -f "$T/generated-sources/r/com/talrebex/yulu/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.talrebex.yulu
PROPS
