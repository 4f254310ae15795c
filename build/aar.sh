#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar, puts their classes on the class path and runs
# aapt once over the app's res and every AAR's res, so R.java and the resource apk agree
# (the expansion file asset stays uncompressed: -0 obb, as AssetManager.openFd needs).
#   usage: aar.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1; framework=$2; base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar; gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
res=(-S "$base/src/main/res"); packages=()
for file in "$aar"/*.aar; do
  name=$(basename "$file" .aar); dir=$aar/$name
  rm -rf "$dir"; unzip -qo "$file" -d "$dir"
  # Robolectric's own AARs (androidx.test) belong to the tests only
  case $name in androidx.test*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -0 obb --auto-add-overlay ${extra:+--extra-packages "$extra"} -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I "$framework" -F "$target/firstaidfast.ap_"
# Robolectric's build-system API, read from the test class path
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/firstaidfast.ap_" \
  "$base/src/main/AndroidManifest.xml" > "$target/test-classes/com/android/tools/test_config.properties"
