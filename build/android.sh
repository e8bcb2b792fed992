#!/usr/bin/env bash
# Generates what the Android build tools would: the AARs' classes on the class path,
# R and the resource table with the assets (Debian's aapt), and the AIDL interfaces (Debian's aidl).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
GEN=$T/generated-sources/android
rm -rf "$GEN" "$T/aar"
mkdir -p "$GEN" "$T/classes" "$T/test-classes" "$T/aar"

res_args=()
packages=()
for aar in "$T"/aars/main/*.aar; do
  dir=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$T/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  dir=$T/aar/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$T/test-classes"
done

for f in $(find src/main/aidl -name '*.aidl'); do
  aidl --lang=java -Isrc/main/aidl -o"$GEN" "$f"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$T/resources.ap_" --extra-packages "$extra"
